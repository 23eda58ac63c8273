package toolbar

/** How a screen wants the activity's toolbar: hidden, or shown with a back arrow. */
enum class ToolbarStyle { NONE, TOOLBAR_BACK }
