package kf

/** The toolbar style under the name the cards screen uses. */
typealias ToolbarType = toolbar.ToolbarStyle
