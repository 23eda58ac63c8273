package appstate

/** Whether the checkout screen is on screen. */
object CheckoutScreenState {
    var isVisible: Boolean = false
        private set

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }
}

/** The toolbar style under the name the checkout uses. */
typealias ToolbarType = toolbar.ToolbarStyle
