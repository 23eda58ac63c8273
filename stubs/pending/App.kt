// Stands in for com/renravia/labellevie/App.kt (the Application, written in another branch) so the
// data layer builds before App.kt joins the build. Delete this file when it does.
package com.renravia.labellevie

import android.app.Application
import android.content.Context

class App : Application() {
    companion object {
        fun getContext(): Context? = null
    }
}
