package com.renravia.labellevie

/** The session flags, under the name the checkout reads them by. */
typealias Session = AppState
