package com.renravia.labellevie.ui.creditcard

import androidx.lifecycle.ViewModel

/** The older cards screen's own view model; it holds nothing of its own. */
class ActivityViewModel : ViewModel()
