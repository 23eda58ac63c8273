package settings

import androidx.lifecycle.ViewModel

/** The checkout's settings, shared by the activity's screens. */
class CheckoutSettingsViewModel : ViewModel()
