package tracking

import preferences.PreferenceStore
import timber.log.Timber

/**
 * The notification prompt's bookkeeping: whether it was shown, kept in the preferences. The first
 * prompt offers only to continue; once it was shown, it may be ignored.
 */
object Tracker {
    private const val PROMPT_SHOWN = "notification_prompt_shown"

    fun isIgnoreAllowed(): Boolean = PreferenceStore.getBoolean(PROMPT_SHOWN, false)

    fun markPromptShown() {
        Timber.d("=====> markPromptShown")
        PreferenceStore.edit { it.putBoolean(PROMPT_SHOWN, true) }
    }
}
