package tracking

import com.renravia.labellevie.data.repositories.EventRepository
import kotlinx.coroutines.CoroutineScope

/** The app's event tracker, built once by App with its source, its store and the app scope. */
class EventTracker(
    val dataSource: EventDataSource,
    val repository: EventRepository,
    val scope: CoroutineScope
)

/** Where EventTracker reads its events from. */
class EventDataSource
