package viewmodels

/** Where a sub-category selection stands in the product grid. */
sealed class NavigationState {
    /** Its products are not loaded yet; pages are loading. */
    data class Pending(val name: String) : NavigationState()

    /** Its products came in with a later page; [position] is its first product in the list. */
    data class Ready(val name: String, val position: Int) : NavigationState()

    /** Its products were already loaded. */
    data class Immediate(val name: String) : NavigationState()

    /** No page holds its products. */
    data class NoResults(val name: String) : NavigationState()
}
