package wm

/** The application context holder under the name the card screens import. */
typealias AppContextHolder = app.AppContextHolder
