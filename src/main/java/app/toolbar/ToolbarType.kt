package app.toolbar

/** The toolbar style under the name the sponsorship screen uses. */
typealias ToolbarType = toolbar.ToolbarStyle
