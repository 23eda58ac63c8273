/*
 * Shows one category's horizontal strip of sub-categories above a child products fragment, and
 * decides when that category's products are fetched through a ProductViewModel. onViewCreated
 * obtains the view model and calls init, which binds the category, builds the adapter, observes
 * the view model's navigation state and swaps in the products fragment. loadProducts runs from
 * onResume, and from a visibility hint once the view exists. It either issues the first fetch or
 * goes through a chain of refresh checks. Navigation states from the view model drive the progress
 * display and the scrolling and highlighting of the matching sub-category. A click sends a name to
 * the view model and starts a short window in which progress is hidden for other names.
 */
package com.renravia.labellevie.ui.categoriesBam

import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import resources.AnimationResources
import app.resources.DrawableRes
import app.resources.ResourceIds
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.EventRepository
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.SortBy
import com.renravia.labellevie.ui.fragments.BindingFragment
import viewmodels.NavigationState
import viewmodels.ProductViewModel
import timber.log.Timber
import monitoring.ImageLoader
import databinding.FragmentCategoryViewPagerBinding

class CategoryViewPagerFragment : BindingFragment<FragmentCategoryViewPagerBinding>(), SubCategoryAdapter.SubCategoryListener {

    /**
     * Assigned in onViewCreated and cleared in onDestroy, so every use is null-safe and does
     * nothing outside that span.
     */
    private var productViewModel: ProductViewModel? = null
    /**
     * Reset by init and set once the first fetch is issued. After that, loadProducts takes the
     * refresh path instead of the initial-fetch path.
     */
    private var isLoaded = false
    /**
     * Lets setUserVisibleHint call loadProducts only after onViewCreated has run init.
     */
    private var isViewCreated = false
    /**
     * Limits the back-navigation sub-category selection in onResume to a single time per fragment
     * instance.
     */
    private var hasSelectedSubCategory = false
    /**
     * Both argument values are read on first access and then cached for the fragment's lifetime.
     */
    private val comingFromBackNavigation: Boolean by lazy { readComingFromBackNavigation() }
    private val subCategoryOfProductName: String? by lazy { readSubCategoryOfProduct() }
    private var category: Category? = null
    private var highlighter: Highlighter? = null
    /**
     * Holds the name targeted by the last click or navigation state, and is compared against
     * incoming Pending names.
     */
    private var pendingCategoryName: String? = null
    /**
     * Holds elapsedRealtime of the last click; 0 means no suppression window is active.
     */
    private var selectionTimestamp: Long = 0L

    private fun getCategoryId(): String {
        return arguments?.getString("category_id", "") ?: ""
    }

    private fun getHighlightView(): View? {
        return binding?.highlightView
    }

    /**
     * Memoized: the repository is searched only while the cached value is null. A failed lookup is
     * retried on the next call, but a found category is never looked up again.
     */
    private fun getCategory(): Category? {
        category ?: run {
            val cat = CategoryRepository.findCategory(getCategoryId(), CategoryRepository.getCurrentCategories())
            Timber.d("=====> findRecursivelyById ${getCategoryId()} = $cat")
            cat?.let {
                category = it
            }
            category ?: return null
        }
        return category
    }

    private fun getSubCategoriesRecyclerView(): RecyclerView? {
        return binding?.subCategoriesRecyclerView
    }

    private fun getSubCategoryOfProduct(): String? = subCategoryOfProductName
    private fun readSubCategoryOfProduct(): String? {
        return arguments?.getString("sub_category_of_product", null)
    }

    /**
     * Pending shows progress unless a recent click suppresses it. Ready and NoResults clear the
     * timestamp, which ends the window. Immediate keeps the timestamp, and it and Ready both
     * scroll with an animated highlight.
     */
    private fun handleNavigationState(state: NavigationState) {
        when (state) {
            is NavigationState.Pending -> {
                if (!isUserSelectionSuppressedFor(state.name)) {
                    Timber.d("====> handleNavigationState Pending name=${state.name}")
                    showProgress()
                }
            }
            is NavigationState.Ready -> {
                Timber.d("====> handleNavigationState Ready name=${state.name} position=${state.position}")
                hideProgress()
                pendingCategoryName = state.name
                selectionTimestamp = 0L
                navigateToSubCategory(state.name, true)
            }
            is NavigationState.Immediate -> {
                Timber.d("====> handleNavigationState Immediate name=${state.name}")
                hideProgress()
                pendingCategoryName = state.name
                navigateToSubCategory(state.name, true)
            }
            is NavigationState.NoResults -> {
                Timber.d("====> handleNavigationState NoResults name=${state.name}")
                hideProgress()
                pendingCategoryName = state.name
                selectionTimestamp = 0L
            }
        }
    }

    /**
     * getDrawingRect is in the list's own scrolled coordinates, so x and y must use that space.
     * Without a binding the rect stays empty and this returns false.
     */
    fun isTouchEventInSubCategoriesRect(x: Int, y: Int): Boolean {
        val subCategoriesListRect = Rect()
        binding?.subCategoriesRecyclerView?.getDrawingRect(subCategoriesListRect)
        return subCategoriesListRect.contains(x, y)
    }

    private fun isComingFromBackNavigation(): Boolean {
        return comingFromBackNavigation
    }
    private fun readComingFromBackNavigation(): Boolean {
        return arguments?.getBoolean("is_coming_from_back_navigation", false) ?: false
    }

    /**
     * The first matching branch wins. For example, a visible page for the current category with
     * isLoaded false issues one fetch. Later calls refetch only if refresh is enabled, the page
     * has loaded, canRefresh is true, nothing is fetching and EventRepository does not skip the
     * id.
     */
    private fun loadProducts() {
        Timber.d("=====> loadProducts getCategoryId=${getCategoryId()} isLoaded=$isLoaded userVisibleHint=$userVisibleHint hashcode=${hashCode()}")
        val currentCategoryId = CategoryRepository.getCurrentCategory()?.id
        Timber.d("=====> loadProducts CategoryRepository.currentCategory?.id=${currentCategoryId}")

        if (productViewModel?.isFetching == true) {
            Timber.d("=====> loadProducts ALREADY FETCHING PRODUCTS getCategoryId=${getCategoryId()} hashcode=${hashCode()}")
            return
        }
        val categoryToLoad = getCategory() ?: run {
            Timber.w("=====> loadProducts category is null, skip. getCategoryId=${getCategoryId()} hashcode=${hashCode()}")
            return
        }
        // A different category on the view model drops its products first, so items from the
        // previous category are not kept.
        if (productViewModel?.currentCategory?.id != categoryToLoad.id) {
            productViewModel?.setCategory(categoryToLoad)
            productViewModel?.clearProducts()
        }

        // Only the page the user sees, which also matches the repository's current category, gets
        // an initial fetch. Other pages just bind their category above.
        if (!isLoaded && userVisibleHint && CategoryRepository.getCurrentCategory()?.id == getCategoryId()) {
            productViewModel ?: run {
                Timber.d("=====> loadProducts getCategoryId=${getCategoryId()} isLoaded=$isLoaded productViewModel=null")
                return
            }
            Timber.d("=====> loadProducts getCategoryId=${getCategoryId()} isLoaded=$isLoaded")

            // Set before fetching, so later calls fall through to the refresh checks.
            isLoaded = true
            showProgress()
            productViewModel?.fetchProducts()
            return
        }

        if (!ConfigRepository.isProductsRefreshEnabled()) {
            Timber.d("=====> loadProducts getCategoryId=${getCategoryId()} isLoaded=$isLoaded product refresh not enabled")
            return
        }
        if (!isLoaded || productViewModel?.canRefresh != true) {
            Timber.d("=====> loadProducts isCategoryInCache=true getCategoryId=${getCategoryId()} isLoaded=$isLoaded")
            return
        }
        if (productViewModel?.isFetching == true) {
            Timber.d("=====> loadProducts isCategoryInCache=true getCategoryId=${getCategoryId()} isLoaded=$isLoaded")
            return
        }
        if (EventRepository.shouldSkipRefresh(getCategoryId())) {
            Timber.d("=====> loadProducts isCategoryInCache=true getCategoryId=${getCategoryId()} isLoaded=$isLoaded")
            return
        }
        Timber.d("=====> loadProducts shouldRefresh categoryId=${getCategoryId()}")
        showProgress()
        // The running request is cancelled before refetching, so only one fetch is in flight.
        productViewModel?.cancelFetch()
        productViewModel?.fetchProducts()
    }

    private fun navigateToSubCategory(name: String, animateHighlight: Boolean) {
        val adapter = getSubCategoriesRecyclerView()?.adapter as? SubCategoryAdapter ?: return
        val position = adapter.findPosition(name)

        // findPosition returns -1 for unknown names, which are ignored.
        if (position == -1) {
            Timber.d("====> navigateToSubCategory position not found name=$name")
            return
        }
        scrollToSubCategory(position, animateHighlight, smoothScroll = true)
    }

    private fun scrollToSubCategory(position: Int, animateHighlight: Boolean, smoothScroll: Boolean) {
        val adapter = getSubCategoriesRecyclerView()?.adapter as? SubCategoryAdapter ?: return
        // selectPosition reports whether the selection changed. If it did not and the highlight is
        // already visible, the highlight stays put.
        val hasChanged = adapter.selectPosition(position)
        if (smoothScroll) {
            smoothScrollIfNotVisible(position)
        }
        if (!hasChanged && getHighlightView()?.visibility == View.VISIBLE) {
            return
        }
        // Animation needs both the request and a real change, so re-selecting the same item snaps
        // the highlight.
        highlighter?.moveTo(position, animateHighlight && hasChanged)
    }

    private fun smoothScrollIfNotVisible(position: Int) {
        val recyclerView = getSubCategoriesRecyclerView() ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemView = layoutManager.findViewByPosition(position)
        // A laid-out item counts as visible only when it is fully inside the padding. For example,
        // with width 400 and padding 16, an item spanning 380–500 ends past 384 and triggers a
        // scroll. Without a view, the visible range is used instead.
        val isVisible = if (itemView == null) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition != NO_POSITION && position in firstVisibleItemPosition..lastVisibleItemPosition
        } else {
            val startPadding = recyclerView.paddingLeft
            val endPadding = recyclerView.width - recyclerView.paddingRight
            itemView.left >= startPadding && itemView.right <= endPadding
        }
        if (!isVisible) {
            val smoothScroller = SubCategorySmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * The order matters. The fetch is cancelled and isLoaded reset before the new category is
     * bound, and the adapter exists before setupHighlight reads its selection.
     */
    private fun init() {
        productViewModel?.cancelFetch()
        isLoaded = false
        Timber.d("=====> productViewModel?.products?.value?.size=${productViewModel?.products?.value?.size}")
        productViewModel?.setCategory(getCategory())
        getSubCategoriesRecyclerView()?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val subCategoriesWithProducts = getCategory()?.children ?: emptyList()
        val hasSubCategoriesToShow = (subCategoriesWithProducts.isNotEmpty())
        // The strip is hidden when the category has no children or is not found.
        binding?.subCategoriesContainer?.visibility = if (hasSubCategoriesToShow) View.VISIBLE else View.GONE
        Timber.d("====> init subCategoriesWithProducts.size=${subCategoriesWithProducts.size} hasSubCategoriesToShow=${hasSubCategoriesToShow}")
        getSubCategoriesRecyclerView()?.adapter = SubCategoryAdapter(subCategoriesWithProducts, this,
            ImageLoader.forCategory(getCategory()), productViewModel?.sortBy)
        // Tied to viewLifecycleOwner, so the observer is removed in onDestroyView and added again
        // with the next view.
        productViewModel?.navigationState?.observe(viewLifecycleOwner) { state ->
            state?.let { handleNavigationState(it) }
        }

        setupHighlight()

        //config des animations de transition
        childFragmentManager.beginTransaction()
            .apply {
                // Keeps back navigation from undoing this products fragment swap.
                disallowAddToBackStack()
                setCustomAnimations(
                    AnimationResources.enter,
                    AnimationResources.exit
                )
                replace(
                    ResourceIds.productsContainer,
                    BamProductsFragment()
                        .apply {
                            // The child fragment receives the same category id and back-navigation
                            // flag as this one.
                            arguments = bundleOf("category_id" to getCategoryId(), "is_coming_from_back_navigation" to isComingFromBackNavigation())
                        }
                )
                commit()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("=====> onCreate categoryId=${getCategoryId()} hashcode=${hashCode()}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCategoryViewPagerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @Deprecated("This method can yield incorrect fragment states if the app uses Fragment APIs that interact with the FragmentManager from a background thread or asynchronously.")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Timber.d("=====> setUserVisibleHint isVisibleToUser=${isVisibleToUser} getCategoryId=${getCategoryId()} category.name=${getCategory()?.name} hashcode=${hashCode()}")
        // super runs before loadProducts, so userVisibleHint already holds the new value there.
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isViewCreated) {
            loadProducts()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("=====> onViewCreated hashcode=${hashCode()}")
        // Scoped to the fragment, not its view, so the same view model outlives view recreation
        // until onDestroy.
        productViewModel = ViewModelProvider(this).get(ProductViewModel::class.java)
        isViewCreated = true
        init()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("=====> onResume hashcode=${hashCode()}")
        // Each resume retries loading, which gives either the initial fetch or a refresh check.
        loadProducts()
        // After back navigation, only the page for the current category restores the product's
        // sub-category.
        if (!hasSelectedSubCategory && isComingFromBackNavigation() && getCategoryId() == CategoryRepository.getCurrentCategory()?.id) {
            hasSelectedSubCategory = true
            getSubCategoryOfProduct()?.let {
                selectSubCategoryWithName(it)
            }
        }
    }

    override fun onDestroyView() {
        // The highlighter holds this view hierarchy's views. setupHighlight creates a new one when
        // the view is created again.
        highlighter?.detach()
        highlighter = null
        // Until onViewCreated runs again, a visibility hint leaves loading to onResume.
        isViewCreated = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        Timber.d("=====> onDestroy getCategoryId=${getCategoryId()} category.name=${category?.name} hashcode=${hashCode()}")
        productViewModel = null
        super.onDestroy()
    }

    /**
     * Sort is updated before fetching, so the new request uses it; any in-flight fetch is
     * cancelled first.
     */
    override fun onSortByChanged(sortBy: SortBy?) {
        productViewModel?.cancelFetch()
        showProgress()
        productViewModel?.updateSortBy(sortBy)
        productViewModel?.fetchProducts()
    }

    override fun onSubCategoryClicked(position: Int, category: Category) {
        Timber.d("====> onSubCategoryClicked category.id=${category.id} category.name=${category.name}")
        pendingCategoryName = category.name
        // Stamped before asking the view model, so Pending states for other names arriving right
        // after stay without progress.
        selectionTimestamp = SystemClock.elapsedRealtime()
        productViewModel?.selectSubCategory(category.name)
    }

    override fun setupToolbar() {
        Timber.d("====> setupToolbar")
    }

    fun resetSubCategoriesListScroll() {
        getSubCategoriesRecyclerView()?.smoothScrollToPosition(0)
    }

    /**
     * Unlike navigateToSubCategory, this moves the highlight without animation. An unknown name or
     * a missing adapter does nothing.
     */
    fun selectSubCategoryWithName(name: String) {
        val adapter = getSubCategoriesRecyclerView()?.adapter as? SubCategoryAdapter
        val position = adapter?.findPosition(name) ?: -1
        if (position == -1) return
        scrollToSubCategory(position, animateHighlight = false, smoothScroll = true)
    }

    //=== ITEM HIGHLIGHT VIEW ===============================================

    private fun setupHighlight() {
        val recyclerView = getSubCategoriesRecyclerView() ?: return
        val highlight = getHighlightView() ?: return

        // mutate gives this view its own drawable state, so setting isSelected does not affect
        // other users of the same resource.
        val bg = ContextCompat.getDrawable(requireContext(), DrawableRes.highlightBackground)
            ?.mutate()

        if (bg != null) {
            highlight.background = bg
            highlight.isSelected = true
        }

        // Any previous highlighter is detached before being replaced, so two highlighters never
        // follow the same list.
        highlighter?.detach()
        val newHighlighter = Highlighter(
            highlightView = highlight,
            recyclerView = recyclerView
        ).apply {
            attach()
            setOnMoveListener(HighlightMoveListener(recyclerView))
        }

        // Deferred to the list's message queue, so it runs after pending layout. It uses the local
        // highlighter rather than the field.
        recyclerView.post {
            updateHighlightToSelected(recyclerView, newHighlighter)
        }

        highlighter = newHighlighter
    }

    private fun updateHighlightToSelected(recyclerView: RecyclerView, highlighter: Highlighter) {
        val adapter = recyclerView.adapter as? SubCategoryAdapter

        // With no selection, the highlight is left where it is.
        val selectedPos = adapter?.getSelectedPosition() ?: NO_POSITION
        if (selectedPos != NO_POSITION) {
            highlighter.moveTo(selectedPos, animated = false)
        }
    }

    // A recent user click on another sub-category keeps the progress hidden for a short while
    internal fun isUserSelectionSuppressedFor(name: String): Boolean {
        // Example: a click on "A" at 10000 ms. A Pending for "B" at 10500 gives 500 < 1200, so it
        // is suppressed. At 11300 it gives 1300, so it is not. A Pending for "A" is never
        // suppressed.
        val ts = selectionTimestamp
        if (ts == 0L) return false
        if (name == pendingCategoryName) return false
        return SystemClock.elapsedRealtime() - ts < 1_200L
    }
}
