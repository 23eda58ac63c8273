package com.renravia.labellevie.ui

/** The app's dialogs under the name the checkout uses. */
typealias DialogHelper = AlertHelper
