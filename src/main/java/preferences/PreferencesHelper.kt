package preferences

/** The app's preferences under the name the checkout uses. */
typealias PreferencesHelper = PreferenceStore
