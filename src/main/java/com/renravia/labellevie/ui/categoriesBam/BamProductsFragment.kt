/*
 * Shows one category's products in a six-column grid, with category dividers and, for formula
 * categories, a formula builder item, and sends add and remove actions either to the cart or to
 * the stored formula. Products come from a ProductViewModel shared with the parent fragment. Each
 * emission becomes adapter items, adds any pending product to the cart and, on the first emission,
 * restores the scroll state saved in onPause. Scroll events from the view model scroll smoothly to
 * a divider, while user scrolling reports the visible subcategory to the parent
 * CategoryViewPagerFragment and loads the next page near the end. Cart quantity events, observed
 * only between onResume and onPause, drive a promotion banner, and state is shared through
 * CategoryRepository's current category, AppState and CheckoutStorage.
 */
package com.renravia.labellevie.ui.categoriesBam

import analytics.AnalyticsTracker
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import bam.BamViewModel
import cart.CartItemQuantityEvent
import cart.CartRepository
import cart.CartViewModel
import cart.CheckoutStorage
import catalog.ProductViewModel
import com.renravia.labellevie.AppState
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.domain.entities.Formula
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.ui.AlertHelper
import com.renravia.labellevie.ui.categoriesBam.BamProductsAdapter.AdapterItem
import com.renravia.labellevie.ui.categoriesBam.BamProductsAdapter.ProductActionListener
import com.renravia.labellevie.ui.components.productItem.formula.FormulaCreationView
import com.renravia.labellevie.ui.components.promotion.PromotionManager
import com.renravia.labellevie.ui.fragments.BaseFragment
import com.renravia.labellevie.ui.fragments.BindingFragment
import common.EndlessScrollListener
import common.ErrorEvent
import common.Event
import databinding.BamProductsBinding
import dialogs.HotChoiceDialog
import helpers.ProductCartHelper
import listeners.HotChoiceListener
import messages.DialogMessage
import model.CartActionContext
import model.FormulaType
import app.resources.AppLayouts
import app.resources.AppDirections
import app.resources.StringRes
import timber.log.Timber
import monitoring.ApiResult
import utils.dp
import utils.navigateToFragment
import utils.screenWidth

/**
 * Implements ProductActionListener so the adapter's click, add and remove callbacks land here;
 * binding is nullable outside the view lifecycle, which is why most view access goes through ?.
 */
class BamProductsFragment : BindingFragment<BamProductsBinding>(), ProductActionListener {

    /**
     * Set in onCreate from the parent fragment's scope, so the fragment must be hosted by a parent
     * fragment or later reads of this lateinit property throw.
     */
    lateinit var productViewModel: ProductViewModel
        private set
    /**
     * Taken from the activity scope so every product page sees the same cart state.
     */
    private lateinit var cartViewModel: CartViewModel
    /**
     * Created in init once a GridLayoutManager exists, attached in onResume and detached in
     * onPause, so paging and selection tracking only run while the page is in front.
     */
    private var scrollListener: EndlessScrollListener? = null
    /**
     * True from the start of a programmatic smooth scroll until the list goes idle; while set,
     * onScrolled does not update the selected subcategory, so the parent's selection is not moved
     * through each category passed on the way to the target.
     */
    private var isProgrammaticScroll = false

    // BAM-scoped ViewModel
    private val bamViewModel: BamViewModel by viewModels()


    /**
     * Looked up once, on first use, by categoryId in the repository's current category tree; null
     * when no category matches.
     */
    private val category by lazy { CategoryRepository.findCategory(categoryId, CategoryRepository.getCurrentCategories()) }

    /**
     * Read once from the arguments; when true, the first products emission restores the scroll
     * state saved in onPause.
     */
    private val comingFromBackNavigation by lazy { arguments?.getBoolean("is_coming_from_back_navigation", false) ?: false }

    /**
     * Read from the arguments on every access, giving an empty string when the argument or the
     * whole bundle is missing.
     */
    private val categoryId: String
        get() = arguments?.getString("category_id", "") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // cartViewModel is shared with the activity
        activity?.let {
            cartViewModel = ViewModelProvider(it)[CartViewModel::class.java]
        }
        // productViewModel is shared with the parent fragment
        parentFragment?.let {
            productViewModel = ViewModelProvider(it)[ProductViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A new binding is inflated for every view; the !! on the next line relies on _binding
        // having just been assigned.
        _binding = BamProductsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // init must run before the observers below, because they read the adapter and layout
        // manager it installs.
        init()

        // Observe cart state via shared ViewModel
        ProductCartHelper.observeCart(this, cartViewModel)

        // Apply a pending category scroll request
        if (categoryId == CategoryRepository.getCurrentCategory()?.id) {
            // Only the fragment of the current category consumes the pending name, and clearing it
            // afterwards means the scroll request is made once, not on every view creation.
            if (AppState.pendingCategoryName() != null) {
                val categoryName: String = AppState.pendingCategoryName()!!
                productViewModel.requestCategoryScroll(categoryName)
                AppState.pendingCategoryName = null
            }
        }


        // Observe cart errors
        cartViewModel.cartErrors.observe(
            viewLifecycleOwner,
        ) { event -> showMessage(event) }
        cartViewModel.dialogEvents.observe(
            viewLifecycleOwner,
        ) { event -> showDialogFromEvent(event) }

        // Observe scroll events
        productViewModel.scrollEvents.observe(
            viewLifecycleOwner,
        ) { event ->
            scrollToEventCategory(event)
        }

        // Observe products
        var firstCategoryVisibleDone = false

        // firstCategoryVisibleDone is local to this view and captured by the lambda, so the scroll
        // restore below runs at most once per view even though the LiveData emits again for every
        // loaded page.
        productViewModel.productsLiveData.observe(viewLifecycleOwner) { products ->

            Timber.d("=====>  productViewModel.products.observe size=${products?.size} hashcode=${hashCode()}")

            (parentCategoryFragment() as? BaseFragment)?.hideProgress()
            // Every emission ends the loading state, including the dimmed list set by onLoadMore.
            hideLoading()

            if (!products.isNullOrEmpty()) {

                adapter()?.let { adapter ->
                    if (adapter.productCount() == 0 && isCategoryFormula()) {
                        // Only while the adapter holds no products does a formula category get its
                        // formula item first; the stored formula for the category's formulaId is
                        // used if one exists, otherwise an empty one built from the category.
                        var formula = createFormula()
                        getFormulaId()?.let { formulaId ->
                            CheckoutStorage.getFormula(formulaId)?.let { formula = it }
                        }
                        adapter.setItems(
                            listOf(
                                AdapterItem(
                                    isFormula = true,
                                    formulaListener = binding?.formulaView?.getListener(),
                                    formula = formula,
                                ),
                            ),
                        )
                    }

                    // Dividers are used when the category or its parent has children, or when the
                    // products themselves resolve to more than one category name.
                    val isUsingCategoryPicturesInsteadOfText =
                        category?.children?.isNotEmpty() == true ||
                            category?.parent?.children?.isNotEmpty() == true ||
                            hasMultipleCategoryNames(products)

                    // lastItem is passed so that no divider is repeated when the first new product
                    // continues the category of the item already at the end, e.g. a page that
                    // starts with more 'Drinks' after a 'Drinks' product.
                    adapter.setItems(
                        insertCategoryDivider(
                            items = products,
                            lastItem = adapter.lastItem(),
                            hasMultipleCategories = isUsingCategoryPicturesInsteadOfText,
                        ),
                    )

                    // Handle pending products
                    if (productViewModel.hasProductPendingForAdditionToCart()) {
                        // A product queued in the view model is added with quantity 1 once
                        // products are shown; both callbacks clear it, so it is added once whether
                        // the call succeeds or fails.
                        Timber.d("=====> productViewModel.hasProductPendingForAdditionToCart()")

                        val product = productViewModel.pendingProduct()!!

                        cartViewModel.addProduct(
                            product,
                            1,
                            ::onAddToCartSuccess,
                            ::onAddToCartError,
                            CartActionContext.create(null, CategoryRepository.getCurrentCategory()),
                        )
                    }

                    Timber.d("=====> all categories = ${adapter.categoryPositions().keys.joinToString()} hashcode=${hashCode()}")
                }
            } else {
                // A null or empty list clears the grid and resets the endless scroll listener so
                // paging starts again from the first page.
                adapter()?.clear()
                scrollListener?.reset()
            }

            // A list of at most 20 items counts as the first page, so analytics get the category
            // page with its first three products, or fewer when the list is shorter, e.g. 2
            // products give subList(0, 2).
            products?.let { list ->
                val isFirstPage = list.size <= 20
                Timber.d("=====> isFirstPage=$isFirstPage")

                if (isFirstPage) {
                    activity?.let {
                        AnalyticsTracker.trackPageCategory(it, category, MemberRepository.getMember(), list.subList(0, minOf(3, list.size)))
                    }
                }
            }

            if (!firstCategoryVisibleDone) {
                // Only the fragment of the repository's current category restores its scroll;
                // other pages in the pager reset the pending scroll instead.
                if (categoryId == CategoryRepository.getCurrentCategory()?.id) {

                    firstCategoryVisibleDone = true

                    if (comingFromBackNavigation) {
                        // The saved state is applied to the layout manager and then cleared so a
                        // later return does not reuse it; the parent's selected subcategory is
                        // then synced to the restored position.
                        CategoryRepository.getCurrentCategory()?.lastScrollState?.let {
                            Timber.d("====> is coming from back action, restore scroll position")
                            binding?.products?.layoutManager?.onRestoreInstanceState(it)
                            CategoryRepository.getCurrentCategory()?.lastScrollState = null

                            updateSelectedSubCategory()
                        }
                    } else {
                        Timber.d("====> category_list is not coming from back action, scroll to top")
                    }

                } else {
                    Timber.d("====> category_list is not this fragment category, do not scroll to top")
                    productViewModel.resetPendingScroll()
                }
            } else {
                Timber.d("====> category_list is not this fragment category, do not scroll to top")
                productViewModel.resetPendingScroll()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("===> onResume hashcode=${hashCode()} getCategoryId=$categoryId")

        // Paired with clearScrollListener in onPause so the listener is attached once for each
        // time the page is in front.
        addScrollListener()

        val productsSize = productViewModel.productsLiveData.value?.size
        val adapterProductsSize = adapter()?.productsSize()

        // A mismatch between the view model's product count and the adapter's is only logged.
        if (productsSize != null && adapterProductsSize != null && productsSize != adapterProductsSize) {
            Timber.d("=====> PRODUCTS_ERROR")
        }

        Timber.d("=====> productsSize=$productsSize adapterProductsSize=$adapterProductsSize")

        // Listen to cart quantity events with PromotionManager
        cartViewModel.cartQuantityEvents.observe(
            viewLifecycleOwner,
        ) { event ->
            val cartItemLocalQuantityEvent = event.content
            Timber.d("=====> cartItemLocalQuantityEvent $cartItemLocalQuantityEvent")

            // Notifier l'adapter pour mettre à jour la quantité sur la carte
            binding?.products?.adapter?.notifyDataSetChanged()

            cartItemLocalQuantityEvent?.let { event ->
                // Get the actual current quantity from CartRepository instead of event.quantity
                val actualQuantity = CartRepository.getQuantity(event.productId)
                Timber.d("====> BamProductsFragment: Using PromotionManager for promotion display - productId=${event.productId}, actualQty=$actualQuantity")
                
                // Zero means the product is no longer in the cart, so no promotion is shown.
                if (actualQuantity == 0) {
                    Timber.d("====> BamProductsFragment: Product removed from cart, hiding banner")
                    binding?.promotionBanner?.hide()
                } else {
                    // The product must be among the adapter's loaded items; a product not found
                    // here hides the banner instead.
                    val adapter = binding?.products?.adapter as? BamProductsAdapter
                    val product = adapter?.findProduct(event.productId)
                    if (product != null) {
                        Timber.d("====> BamProductsFragment: Using PromotionManager for promotion display")
                        
                        // The sixth argument is true only for an ADD event whose own quantity is
                        // below the cart quantity, e.g. an event of 1 while CartRepository already
                        // counts 3.
                        val promotionRequest = PromotionManager.Request(
                            requireActivity(),
                            binding?.root as ViewGroup,
                            PromotionManager.Type.BANNER,
                            product,
                            actualQuantity,
                            event.type == CartItemQuantityEvent.Type.ADD && event.quantity < actualQuantity,
                            false,
                        )
                        val promotionData = PromotionManager.build(promotionRequest)
                        
                        binding?.promotionBanner?.show(product, promotionData, actualQuantity)
                    } else {
                        Timber.d("====> BamProductsFragment: Product not found for id ${event.productId}, hiding banner")
                        binding?.promotionBanner?.hide()
                    }
                }
            }
        }
    }

    override fun onPause() {
        Timber.d("===> onPause hashcode=${hashCode()}")
        Timber.d("=====> bogo BamProductsFragment: onPause() - Hiding banner and clearing promotion states")

        // Hide promotion banner and clear state when leaving the fragment
        binding?.promotionBanner?.hide()
        PromotionManager.clear()

        super.onPause()
        clearScrollListener()

        // The scroll state is saved only when this fragment shows the current category, so
        // onViewCreated can restore it after back navigation. Removing the cart quantity observer
        // below matters because onResume registers a new one each time; without it observers would
        // pile up on the same view lifecycle.
        CategoryRepository.getCurrentCategory()?.let { currentCategory ->
            if (categoryId == currentCategory.id) {
                currentCategory.lastScrollState = getScrollState()
            }
        }

        // Stop observing cart quantity events
        cartViewModel.cartQuantityEvents.removeObservers(viewLifecycleOwner)
    }

    override fun onStop() {
        Timber.d("=====> onStop hashcode=${hashCode()} getCategoryId=$categoryId category.name=${category?.name}")
        super.onStop()
    }

    override fun onDestroyView() {

        Timber.d("=====> onDestroyView hashcode=${hashCode()} getCategoryId=$categoryId category.name=${category?.name}")

        // Dropped with the view; init creates a new listener for the next view.
        scrollListener = null

        // Clear observers when view is destroyed
        cartViewModel.cartErrors.removeObservers(viewLifecycleOwner)
        productViewModel.scrollEvents.removeObservers(viewLifecycleOwner)
        productViewModel.productsLiveData.removeObservers(viewLifecycleOwner)

        super.onDestroyView()
    }

    override fun onDestroy() {
        Timber.d("=====> onDestroy hashcode=${hashCode()} getCategoryId=$categoryId category.name=${category?.name}")
        super.onDestroy()
    }

    private fun getScrollState(): Parcelable? {
        Timber.d("===> getScrollState")
        // Null when the view or layout manager is gone, which leaves the category with no saved
        // state.
        return binding?.products?.layoutManager?.onSaveInstanceState()
    }

    private fun init() {
        Timber.d("=====> init category=${category?.name} hashcode=${hashCode()}")
        Timber.d("=====> products_list?.layoutManager =${binding?.products?.layoutManager?.javaClass?.name}")

        // The layout manager and adapter need a context; without one neither is set, and the span
        // lookup block below then finds no grid manager and does nothing.
        context?.let { ctx ->
            // Get screen width and calculate item width based on available space
            val screenWidth = ctx.screenWidth()
            val itemSpacing = 4.dp()
            // In a six-column grid where a product spans two columns, three products fit per row;
            // maxItemWidth is twice one column after removing 6dp plus three spacings from the
            // screen width. For example, if 4.dp() is 12 and 6.dp() is 18 on a 1080 screen: 1080 -
            // (18 + 36) = 1026, 1026 / 6 = 171, and 171 * 2 = 342.
            val spanCount = 6

            // Calculate the maximum width per item
            val maxItemWidth = (1.0 / spanCount * (screenWidth - (6.dp() + itemSpacing * 3))).toInt() * 2

            binding?.products?.layoutManager = GridLayoutManager(context, spanCount)

            // Use the calculated max item width
            val adapter = BamProductsAdapter(
                items = emptyList(),
                listener = this,
                maxItemWidth = maxItemWidth,
                spacing = itemSpacing,
                isFormulaCategory = isCategoryFormula()
            )

            binding?.products?.adapter = adapter
        }

        gridLayoutManager()?.let { layoutManager ->
            Timber.d("=====> setup EndlessRecyclerViewScrollListener")
            // Built on this layout manager so it can tell how close the list is to its end when
            // deciding to load more.
            scrollListener = LoadMoreScrollListener(this, layoutManager)

            layoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {

                    // Layouts that take the whole row, compared against the adapter's item view
                    // types.
                    private val viewTypes =
                        arrayOf(
                            AppLayouts.headerLayout,
                            AppLayouts.dividerLayout,
                            AppLayouts.formulaLayout,
                            AppLayouts.footerLayout,
                        )

                    // Out of 6 spans: full-width layouts take 6, dividers take 3 (two per row),
                    // products in a formula category with 2 columns take 3 (two per row), and
                    // other products take 2 (three per row).
                    override fun getSpanSize(position: Int): Int {
                         if (viewTypes.contains(adapter()?.getItemViewType(position))) {
                            // These view types span the full width
                            return 6
                        }
                        val item = adapter()?.itemAt(position)
                        item?.let {
                            // Sets isHighlighted on the item as a side effect of span lookup,
                            // using the product's category id as a number, or 0 when it is missing
                            // or not numeric.
                            it.isHighlighted = isCategoryHighlighted(it.product?.categoryId?.toIntOrNull() ?: 0)
                        }
                        if (item?.isDivider() == true) {
                            // Dividers take half the width
                            return 3
                        }
                        if (isCategoryFormula() && getGridColumns() == 2) {
                            // Formula products take half the width when columnsCount is 2
                            return 3
                        }
                        // Product items span 2 columns
                        return 2
                    }
                }
        }

        // Init FormulaView
        updateCategoryFormula()
    }



    /**
     * Adds only logging around resolveCategoryName; insertCategoryDivider uses it to pick divider
     * titles.
     */
    private fun getValidCategoryName(categoryName: String?): String? {
        val resolvedCategoryName = resolveCategoryName(categoryName)

        Timber.d("====> getValidCategoryName name=$categoryName resolved=$resolvedCategoryName hasValidChildren=${hasValidChildren()}")

        return resolvedCategoryName
    }

    private fun resolveCategoryName(categoryName: String?): String? {
        // Without children that hold products, the product's own name is used, falling back to the
        // current category's name when it is blank or null.
        if (!hasValidChildren()) {
            return categoryName?.takeIf { it.isNotBlank() } ?: CategoryRepository.getCurrentCategory()?.name
        }

        // With such children, a direct child name is kept and a grandchild name is replaced by its
        // child, e.g. 'Vegetarian' under child 'Pizzas' yields 'Pizzas'. Any other name yields
        // null, so that product gets no divider.
        if (categoryName?.isNotBlank() == true) {
            CategoryRepository.getCurrentCategory()?.children?.forEach { child ->
                if (child.name == categoryName) return categoryName
            }

            CategoryRepository.getCurrentCategory()?.children?.firstOrNull { parentCategory ->
                parentCategory.children?.any { it.name == categoryName } == true
            }?.let { return it.name }
        }

        return null
    }

    /**
     * Always false when the current category has children with products. Otherwise true when the
     * products' category names resolve to more than one name.
     */
    private fun hasMultipleCategoryNames(products: List<Product>): Boolean {
        if (hasValidChildren()) return false

        // For example, names resolving to 'A', 'A' and 'B' give two distinct names and so true;
        // null results are dropped before counting.
        val uniqueNames =
            products
                .mapNotNull { product ->
                    resolveCategoryName(product.categoryName)
                }.distinct()

        Timber.d("====> hasMultipleCategoryNamesInProducts uniqueNames=${uniqueNames.size}: $uniqueNames")
        return uniqueNames.size > 1
    }

    /**
     * Turns products into adapter items, putting a divider before each product whose resolved
     * category name differs from the previous named one.
     */
    private fun insertCategoryDivider(
        items: List<Product>,
        lastItem: AdapterItem?,
        hasMultipleCategories: Boolean,
    ): List<AdapterItem> {
        var lastCategoryName: String? = null

        val finalItems = mutableListOf<AdapterItem>()

        try {
            // Starting from the adapter's current last product lets a new page continue that
            // category without an extra divider.
            lastItem?.product?.let {
                lastCategoryName = getValidCategoryName(it.categoryName)
            }

            items.forEach { product ->
                val categoryName = getValidCategoryName(product.categoryName)

                // A null name adds no divider and leaves lastCategoryName unchanged. E.g. with the
                // last name 'Drinks', products Drinks, Drinks, Snacks give product, product,
                // divider 'Snacks', product.
                if (hasMultipleCategories && categoryName != null && lastCategoryName != categoryName
                ) {
                    Timber.d("=====> last item was not in the same category, add divider")

                    // Create a category divider
                    finalItems.add(
                        AdapterItem(
                            categoryName = categoryName,
                            isCategoryDivider = true,
                        ),
                    )
                    lastCategoryName = categoryName
                }

                // Add the product with its category name
                finalItems.add(
                    AdapterItem(
                        isProduct = true,
                        product = product,
                    ),
                )
            }
        } catch (e: Exception) {
            // On an exception the items built so far are returned, so the page shows the list up
            // to the failing product.
            Timber.e("=====> insertCategoryDivider error")
            e.printStackTrace()
        }
        return finalItems
    }

    private fun scrollToEventCategory(event: Event<String>) {
        // Nothing happens when the event has no content; the target is the adapter position of the
        // divider with that name.
        event.content?.let { categoryName ->
            Timber.d("====> scrollToEvent : $categoryName")
            adapter()?.let { adapter ->
                scrollToSubCategory(categoryName, adapter.findCategoryPosition(categoryName))
            }
        }
    }

    private fun scrollToSubCategory(
        subCategoryName: String,
        position: Int,
    ) {
        Timber.d("====> scrollToSubCategory name=$subCategoryName position=$position")

        // Scroll events come from the shared view model and can arrive when this fragment has no
        // view, so those requests are dropped.
        if (isDetached || binding == null) return

        val recyclerView = binding?.products ?: return
        val productsLayoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        // -1 means no divider with that name is in the loaded items, so the view model is told
        // instead of scrolling.
        if (position == -1) {
            Timber.d("====> scrollToSubCategory position not found, awaiting viewModel coordination")
            // Inform the view model so the coordinator can correct the selection.
            productViewModel.onSubCategoryNotFound(subCategoryName)
            return
        }

        // Positions at or past the current item count are ignored, e.g. position 40 with 35 items.
        if (position >= productsLayoutManager.itemCount) {
            Timber.w("====> scrollToSubCategory ignoring position beyond itemCount position=$position itemCount=${productsLayoutManager.itemCount}")
            return
        }

        val action = {
            smoothScrollToSubCategory(recyclerView, productsLayoutManager, position)
        }

        // Before the first layout the scroll waits for the next pre-draw, when the layout manager
        // has laid out its children.
        if (!recyclerView.isLaidOut) {
            recyclerView.doOnPreDraw {
                action()
            }
        } else {
            action()
        }
    }

    private fun smoothScrollToSubCategory(
        recyclerView: RecyclerView,
        layoutManager: GridLayoutManager,
        position: Int,
    ) {
        // Any running scroll is stopped first; SNAP_TO_START puts the target at the top of the
        // list rather than just bringing it into view.
        recyclerView.stopScroll()
        isProgrammaticScroll = true
        Timber.d("====> isProgrammaticScroll set to true for scrollToSubCategory")
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        layoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * Same scrolling as smoothScrollToSubCategory, used for formula rows; it also sets
     * isProgrammaticScroll, so the subcategory selection is updated once the list is idle.
     */
    private fun smoothScrollToAdapterPosition(
        recyclerView: RecyclerView,
        layoutManager: GridLayoutManager,
        position: Int,
    ) {
        recyclerView.stopScroll()
        isProgrammaticScroll = true
        Timber.d("====> isProgrammaticScroll set to true for smoothScrollToAdapterPosition")
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        layoutManager.startSmoothScroll(smoothScroller)
    }

    private fun hideLoading() {
        // Restores full opacity after showLoading dimmed the list to 0.4.
        binding?.products?.alpha = 1f
        binding?.loadingView?.visibility = View.GONE
    }

    private fun showLoading() {
        binding?.products?.alpha = 0.4f
        binding?.loadingView?.visibility = View.VISIBLE
    }

    private fun isCategoryHighlighted(categoryId: Int): Boolean {
        return false
    }

    /**
     * Both add callbacks clear the pending product so the next products emission does not add it
     * again.
     */
    private fun onAddToCartSuccess() {
        Timber.d("=====> addProductToCart success")
        productViewModel.clearPendingProduct()
    }

    private fun onAddToCartError() {
        Timber.d("=====> addProductToCart error")
        productViewModel.clearPendingProduct()
    }

    /**
     * Declared inner so it can read isProgrammaticScroll and productViewModel directly; the
     * fragment reference is used for the formula view calls.
     */
    private inner class LoadMoreScrollListener(
        val fragment: BamProductsFragment,
        val productsLayoutManager: GridLayoutManager,
    ) : EndlessScrollListener(productsLayoutManager) {
        override fun onLoadMore(
            page: Int,
            totalItemsCount: Int,
            view: RecyclerView,
        ) {
            Timber.d("====> onLoadMore page=$page totalItemsCount=$totalItemsCount hashcode=${hashCode()}")

            // Nothing is requested when the view model has no more pages; the loading state set
            // here is cleared by the next products emission.
            if (productViewModel.hasMorePages()) {
                showLoading()
                productViewModel.loadNextPage()
            }
        }

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int,
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            // When a programmatic scroll comes to rest, the selection is updated once at its final
            // position.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isProgrammaticScroll) {
                isProgrammaticScroll = false
                updateSelectedSubCategory()
            }
        }

        override fun onScrolled(
            view: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            super.onScrolled(view, dx, dy)

            // Track the index of the subcategory whose products are currently displayed
            if (!isProgrammaticScroll) updateSelectedSubCategory()

            // An offset of 0 means the list is at its very top.
            if (view.computeVerticalScrollOffset() == 0) {
                // Tell the parent to reset its subcategories list scroll
                parentCategoryFragment()?.resetSubCategoriesListScroll()
            }

            // In formula categories the floating formula view is hidden while item 0, the formula
            // item in the list, is visible, and shown once it scrolls away.
            if (isCategoryFormula()) {
                if (productsLayoutManager.findFirstVisibleItemPosition() == 0) {
                    fragment.hideFormulaView()
                } else {
                    fragment.showFormulaView()
                }
            }
        }
    }

    private fun showFormulaView() {
         binding?.formulaView?.apply {
             visibility = View.VISIBLE
        }
    }

    private fun hideFormulaView() {
        binding?.formulaView?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Adds the stored formula as one cart product and resets the builder, the adapter and the list
     * position.
     */
    class FormulaAddToCartListener(val formulaId: String, val fragment: BamProductsFragment) : FormulaCreationView.FormulaListener {

        override fun onAddToCart() {
            Timber.d("====> add formula to cart")
            // The main product id is read before clearFormula so it is still available for the
            // recommendations shown at the end.
            val mainProductId = CheckoutStorage.getFormula(formulaId)?.productForPartType("MAIN")?.id
            // If no formula product can be built, a toast is shown and the stored formula is left
            // as it is.
            CheckoutStorage.getFormulaProduct(formulaId)?.let { product ->
                fragment.cartViewModel.addProduct(
                    product,
                    1,
                    {logAddSuccess()},
                    {logAddError()},
                    CartActionContext.create(null, fragment.category),
                )
            } ?: run {
                Toast.makeText(fragment.requireContext(), "Impossible d'ajouter cette formule à votre panier", Toast.LENGTH_SHORT).show()
                return
            }
            // These steps run right after the cart call, without waiting for its callbacks: the
            // stored formula is cleared, the builder and adapter get an empty formula, and the
            // list returns to the top.
            CheckoutStorage.clearFormula(formulaId)
            fragment.binding?.formulaView?.clearSelection()

            fragment.adapter()?.setFormula(fragment.createFormula())

            fragment.binding?.products?.smoothScrollToPosition(0)

            // Show product recommendations
            mainProductId?.let { fragment.showProductRecommendations(it) }

        }

        fun logAddSuccess() {
            Timber.d("====> add formula to cart success")
        }

        fun logAddError() {
            Timber.d("====> add formula to cart error")
        }
    }

    /**
     * Non-formula categories hide the formula view and get no listener.
     */
    private fun updateCategoryFormula() {
        Timber.d("====> updateCategoryFormula hashcode=${hashCode()}")
        Timber.d("====> fragment category=${category}")

         if (!isCategoryFormula()) {
             binding?.formulaView?.visibility = View.GONE
             return
        }
        // An empty id is used when the category has no formulaId; the stored formula for the id is
        // shown when present, otherwise an empty one.
        val formulaId = category?.formulaId ?: ""



        val formula = CheckoutStorage.getFormula(formulaId) ?: createFormula()

        Timber.d("====> formula=$formula")
        binding?.formulaView?.setFormula(formula)
        binding?.formulaView?.setListener(FormulaAddToCartListener(formulaId, this@BamProductsFragment))

        // Same visibility rule as onScrolled: hidden while the in-list formula item at position 0
        // is visible.
        if (gridLayoutManager()?.findFirstVisibleItemPosition() == 0) {
            hideFormulaView()
        } else {
            showFormulaView()
        }
    }

    /**
     * Uses the parent's formulaColumnsCount when the parent is a formula category, otherwise the
     * category's own, and 3 when the category is null.
     */
    private fun getGridColumns(): Int {
        val column = category?.parent?.let {
            if (it.isFormulaCategory) {
                Timber.d("====> getFormulaColumnsCount using parent's columnsCount=${it.formulaColumnsCount}")
                return it.formulaColumnsCount
            } else null
        } ?: run {
            val default = category?.formulaColumnsCount ?: 3
            Timber.d("====> getFormulaColumnsCount using category's columnsCount=$default")
            return default
        }

        return column
    }

    private fun gridLayoutManager(): GridLayoutManager? = binding?.products?.layoutManager as? GridLayoutManager

    private fun addScrollListener() {
        scrollListener?.let { listener ->
            binding?.products?.addOnScrollListener(listener)
        }
    }

    private fun clearScrollListener() {
        scrollListener?.let { listener ->
            binding?.products?.removeOnScrollListener(listener)
        }
    }

    /**
     * Selects in the parent the subcategory whose divider is the last one at or above the first
     * fully visible item; for example, dividers at A 0, B 12 and C 25 with top item 14 give B.
     * Expects the BamProductsAdapter set in init.
     */
    fun updateSelectedSubCategory() {

        val topItemPosition = gridLayoutManager()?.findFirstCompletelyVisibleItemPosition() ?: return

        val adapter = binding?.products?.adapter as BamProductsAdapter

        val lastVisibleCategoryItemPosition = adapter.categoryPositions().filter { it.value <= topItemPosition }.values.maxOrNull()


        val categoryName = adapter.categoryPositions().filter { it.value == lastVisibleCategoryItemPosition }.let {
            it.entries.firstOrNull()?.key
        }

        categoryName?.let {

            Timber.d("====> updateSelectedSubCategory attempting to select: $it")

            val parent = parentCategoryFragment()

            // Check if user recently interacted with the categories list
            // to prevent scroll sync from overriding user selection
            if (parent?.isUserSelectionSuppressedFor(it) == true) {
                Timber.d("====> updateSelectedSubCategory skipping selection due to recent user interaction")
                return
            }

            Timber.d("====> updateSelectedSubCategory proceeding with selection: $it")
            parent?.selectSubCategoryWithName(it)
        }
    }

    private fun parentCategoryFragment(): CategoryViewPagerFragment? = parentFragment as? CategoryViewPagerFragment

    private fun adapter(): BamProductsAdapter? = binding?.products?.adapter as? BamProductsAdapter

    // Product Actions

    override fun onProductClicked(product: Product) {
        Timber.d("=====> onProductClicked product.id=${product.id} name=${product.name}")
        context?.let {
            // isCategoryFormula is passed along to the product detail destination.
            navigateToFragment(AppDirections.productDetail(product.id, isCategoryFormula()))
        }
    }

    fun showProductRecommendations(mainProductId: String) {
        Timber.d("=====> showProductRecommendations mainProductId.id=$mainProductId")
        // Navigates only when the category says recommendations should be fetched.
        category?.takeIf { it.shouldFetchProductRecommendations() }?.let {
            navigateToFragment(AppDirections.recommendations(mainProductId))
        }
    }

    override fun addProduct(
        product: Product,
        quantity: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        Timber.d("=====> addProduct product.id=${product.id} name=${product.name} quantity=$quantity")
        Timber.d("=====> product.isHotChoiceEnabled=${product.isHotChoiceEnabled}")
        Timber.d("=====> AddressRepository.isHotChoiceEnabled=${AddressRepository.isHotChoiceEnabled()}")

        // The dialog appears only when both the product and the current address allow the hot
        // choice.
        if (product.isHotChoiceEnabled && AddressRepository.isHotChoiceEnabled()) {
            // Show hot/cold choice dialog for hot-choice products
            HotChoiceDialog(
                context = requireContext(),
                product = product,
                listener = object : HotChoiceListener {
                    override fun onChoiceChanged(product: Product, isHotChoice: Boolean) {
                        Timber.d("=====> onHotColdChoiceChanged product.id=${product.id} isHotChoice=$isHotChoice")
                        product.setHotChoice(isHotChoice)

                        // Proceed with adding the product
                        executeAddProduct(product, quantity, onSuccess, onError)
                    }

                    override fun onChoiceDismissed(isHotChoice: Boolean?) {
                        Timber.d("=====> onHotColdChoiceDismissed isHotChoice=$isHotChoice")
                        // A null choice means the dialog closed without one, so the adapter's
                        // pending state for this product is cleared and nothing is added.
                        if (isHotChoice == null) {
                            adapter()?.clearPendingProduct(product.id)
                        }
                    }
                },
            ).show()
        } else {
            // Product doesn't support hot-choice or address doesn't support it, add directly
            executeAddProduct(product, quantity, onSuccess, onError)
        }
    }

    /**
     * Sends an add to the stored formula in formula categories, otherwise to the cart unless
     * ProductCartHelper handles it as a promotion.
     */
    private fun executeAddProduct(
        product: Product,
        quantity: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        Timber.d("====> executeAddProduct product.id=${product.id} name=${product.name} quantity=$quantity")

        if (isCategoryFormula()) {
            Timber.d("=====> isCategoryFormula=true")

            getFormulaId()?.let { fid ->
                Timber.d("=====> getFormulaId=$fid")

                // A new formula is passed only when none is stored for this id, so
                // addProductToFormula can start one; otherwise null is passed and the stored one
                // is updated.
                val formula = if (CheckoutStorage.hasFormula(fid)) null else createFormula()

                Timber.d("=====> formula=$formula")

                // When the update returns null, the view, the adapter and the pending state stay
                // as they were.
                CheckoutStorage.addProductToFormula(fid, product, formula)?.let { formulaUpdated ->

                    Timber.d("====> addProductToFormula formulaUpdated=$formulaUpdated")
                    binding?.formulaView?.setFormula(formulaUpdated)
                    adapter()?.setFormula(formulaUpdated)
                    adapter()?.clearPendingProduct(product.id)

                    // After the add, the list scrolls to the next formula row that still has no
                    // selection.
                    scrollToNextEmptyFormulaPart(product, formulaUpdated)
                }
            }
        } else if (!ProductCartHelper.isHandledByPromotion(this, bamViewModel, product)) {
            // Use regular cart logic for non-bogo/non-buyNget products
            cartViewModel.addProduct(
                product,
                quantity,
                onSuccess,
                onError,
                CartActionContext.create(null, CategoryRepository.getCurrentCategory()),
            )
        }
    }

    /**
     * Mirrors executeAddProduct: formula categories update the stored formula, others go to the
     * cart.
     */
    override fun removeProduct(
        product: Product,
        quantity: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        Timber.d("=====> removeProduct product.id=${product.id} name=${product.name} quantity=$quantity")
        if (isCategoryFormula()) {
            Timber.d("=====> isCategoryFormula=true")

            getFormulaId()?.let { fid ->
                Timber.d("=====> getFormulaId=$fid")

                // An empty formula built from the category is shown when the removal returns null.
                val formula = CheckoutStorage.removeProductFromFormula(fid, product).also { formulaUpdated ->
                    Timber.d("====> removeProduct formulaUpdated=$formulaUpdated")
                } ?: createFormula()
                // Update the formula in the adapter
                binding?.formulaView?.setFormula(formula)
                adapter()?.setFormula(formula)
            }
        } else {
            // Use regular cart logic for non-formula products
            cartViewModel.removeProduct(
                product,
                quantity,
                onSuccess,
                onError,
                CartActionContext.create(null, CategoryRepository.getCurrentCategory()),
            )
        }
    }

    // FORMULA

    override fun isCategoryFormula(): Boolean = category?.isFormulaCategory == true

    fun getFormulaId(): String? = category?.formulaId

    override fun getFormulaType(): FormulaType? {
        return category?.formulaType
    }

    /**
     * Builds an empty formula from the category, using an empty string, 0.0 or null for each
     * missing field.
     */
    private fun createFormula(): Formula {
        Timber.d("====> createFormula hashcode=${hashCode()}")
        return Formula(
            id = category?.formulaId ?: "",
            name = category?.name ?: "",
            type = category?.formulaType,
            price = category?.formulaPrice ?: 0.0,
            image = category?.picture ?: "",
        )
    }

    /**
     * True only when the repository's current category has at least one child with products; it
     * checks the current category, which need not be this fragment's.
     */
    private fun hasValidChildren(): Boolean {
        return CategoryRepository.getCurrentCategory()?.children?.let { it.isNotEmpty() && it.any { it.numberOfProducts > 0 } }
            ?: return false
    }

    /**
     * Shows nothing when the event carries no content.
     */
    private fun showMessage(message: ErrorEvent<ApiResult.ApiError>) {
        message.content?.let {
            AlertHelper.showError(requireContext(), getString(StringRes.error_title), it.message)
        }
    }

    private fun showDialogFromEvent(event: Event<DialogMessage>) {
        val dialog = event.content ?: return
        AlertHelper.showDialog(requireContext(), dialog.title, dialog.message, dialog.positive, dialog.negative, null)
    }

    /**
     * Finds the next formula row after the selected part's row that has no selection, wrapping
     * around to the start, and scrolls to it.
     */
    private fun scrollToNextEmptyFormulaPart(selectedProduct: Product, formula: Formula) {
        val formulaType = getFormulaType() ?: return
        val selectedPartType = selectedProduct.formulaPartType ?: return

        val parts = formulaType.parts()
        if (parts.isEmpty()) return

        val partsByType = parts.associateBy { it.partType() }
        val selectedPart = partsByType[selectedPartType] ?: return

        // Parts sharing an index form one row, and a row counts as filled when any of its part
        // types is selected.
        val partsByIndex = parts.groupBy { it.index() }
        val maxIndex = partsByIndex.keys.maxOrNull() ?: return

        // Keep a snapshot of filled parts so we can compute next-empty in the wrapped order.
        val selectedPartTypes = formula.selectedPartTypes()
        val filledByIndex = (0..maxIndex).associateWith { index ->
            partsByIndex[index]?.any { selectedPartTypes.contains(it.partType()) } == true
        }

        // Candidates run from the row after the selected one to the last, then from the first row
        // up to the selected one. E.g. rows 0 MAIN, 1 SIDE and 2 DRINK, with MAIN and SIDE filled
        // and SIDE just chosen: row 2 is kept and row 0 is skipped, so the target is row 2.
        val candidates = buildList {
            for (index in (selectedPart.index() + 1)..maxIndex) {
                if (filledByIndex[index] != true) add(index)
            }
            for (index in 0 until selectedPart.index()) {
                if (filledByIndex[index] != true) add(index)
            }
        }
        if (candidates.isEmpty()) return

        val adapter = adapter() ?: return
        // The first candidate row whose part types the adapter can locate is used; rows it reports
        // as -1 are skipped.
        val targetPosition = candidates.firstNotNullOfOrNull { candidateIndex ->
            val partTypesForRow = partsByIndex[candidateIndex]?.map { it.partType() }.orEmpty()
            if (partTypesForRow.isEmpty()) return@firstNotNullOfOrNull null
            adapter.findPositionOf(partTypesForRow).takeIf { it != -1 }
        } ?: return

        scrollToAdapterPosition(targetPosition)
    }

    /**
     * Same guards as scrollToSubCategory, with a range check on position in place of the not-found
     * case.
     */
    private fun scrollToAdapterPosition(position: Int) {
        if (isDetached || binding == null) return
        val recyclerView = binding?.products ?: return
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (position < 0 || position >= layoutManager.itemCount) return

        val action = {
            smoothScrollToAdapterPosition(recyclerView, layoutManager, position)
        }

        if (!recyclerView.isLaidOut) {
            recyclerView.doOnPreDraw { action() }
        } else {
            action()
        }
    }

    companion object

}
