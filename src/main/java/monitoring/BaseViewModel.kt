package monitoring

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** A view model that reads the application (strings, preferences). */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
