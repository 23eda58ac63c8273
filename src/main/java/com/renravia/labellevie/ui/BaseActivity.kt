package com.renravia.labellevie.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import session.SessionViewModel

/**
 * Base of the app's activities: the session view model shared by the activity's screens, and
 * whether the activity is in the foreground.
 */
open class BaseActivity : AppCompatActivity() {

    val authViewModel: SessionViewModel by lazy { ViewModelProvider(this)[SessionViewModel::class.java] }

    private var activityVisible = false

    /** The activity-per-screen destination this activity shows, if it is one. */
    open fun createScreenConfig(): AccountDestination? = null

    /** The old-style screen this activity shows, if it is one. */
    open fun createScreen(): Screen? = null

    /** The screen Navigator records for this activity, if it has one. */
    open fun getScreen(): Screen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getScreen()?.let { Navigator.onScreenShown(it) }
    }

    /** Shows the keyboard for [field], focusing it first when [requestFocus]. */
    fun showKeyboard(field: EditText?, requestFocus: Boolean) {
        field ?: return
        if (requestFocus) field.requestFocus()
        getSystemService(InputMethodManager::class.java)?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The keyboard goes when the search's IME action is pressed. */
    fun setupKeyboard(field: EditText) {
        field.setOnEditorActionListener { view, _, _ -> hideKeyboard(view); true }
    }

    /** The card screens' destination this activity shows, if it is one. */
    open val destination: Destination? get() = null

    /** Hides the keyboard of the focused field. */
    fun hideKeyboard() = hideKeyboard(currentFocus)

    open fun hideKeyboard(view: View?) {
        view ?: return
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    /** Shows the screen's title in the action bar. */
    fun setup() {
        createScreen()?.let { supportActionBar?.setTitle(it.title) }
    }

    fun mainViewModel(): SessionViewModel = authViewModel

    fun isActivityVisible(): Boolean = activityVisible

    override fun onResume() {
        super.onResume()
        activityVisible = true
    }

    override fun onPause() {
        activityVisible = false
        super.onPause()
    }
}
