package support

import android.content.Context

/** Opens the support chat. */
interface ChatLauncher {
    fun launch(context: Context)
}
