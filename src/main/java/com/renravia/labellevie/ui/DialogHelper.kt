package com.renravia.labellevie.ui

/** The app's dialogs under the name the add-card and checkout screens use (one class: AlertHelper). */
typealias DialogHelper = AlertHelper
