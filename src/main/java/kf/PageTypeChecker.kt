package kf

/**
 * The kind of page on screen, for the page paths the analytics send. Screens set [current] when
 * they show.
 */
object PageTypeChecker {
    enum class Page { CART, SEARCH, PRODUCT, CATEGORY, CUSTOM, OTHER }

    @Volatile
    var current: Page = Page.OTHER

    fun isCartPage(): Boolean = current == Page.CART
    fun isSearchPage(): Boolean = current == Page.SEARCH
    fun isProductPage(): Boolean = current == Page.PRODUCT
    fun isCategoryPage(): Boolean = current == Page.CATEGORY
    fun isCustomPage(): Boolean = current == Page.CUSTOM
}
