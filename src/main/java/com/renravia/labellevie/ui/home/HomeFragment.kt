/*
 * Home tab showing the category tree one level at a time: CategoryListViewModel builds the rows
 * from the banner and category view models, and the fragment tells it which parent is selected.
 * Tapping a category either drills into its visible children or navigates to the category pager.
 * The selected parent survives recreation through the saved state bundle, and banners open their
 * links in another app.
 */
package com.renravia.labellevie.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banners.BannerAdapter
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.Product
import com.renravia.labellevie.domain.entities.isVisible
import com.renravia.labellevie.ui.Screen
import com.renravia.labellevie.ui.components.ToolbarCategoriesLgepView
import com.renravia.labellevie.ui.pages.category.list.CategoryListAdapter
import com.renravia.labellevie.ui.pages.category.list.CategoryListViewModel
import loaders.CategoryListPreviewDataLoader
import monitoring.navigateSafely
import timber.log.Timber
import viewmodels.BannerViewModel
import viewmodels.CategoryViewModel

/** The home tab: the category list with its banners and sponsor row. */
class HomeFragment : Fragment(), CategoryListAdapter.CategoryListener, BannerAdapter.OnBannerClickListener {

    /**
     * These view models are scoped to this fragment, not shared with the activity.
     */
    private val listViewModel: CategoryListViewModel by viewModels()
    private val bannerViewModel: BannerViewModel by viewModels()
    private val categoryViewModel: CategoryViewModel by viewModels()

    /** The parent whose children the list shows; null for the top level. */
    private var selectedCategoryId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Home shows no category: a category page left open before is no longer the current one.
        CategoryRepository.clearCurrentCategory()
        // Restores the parent shown before recreation; on a first creation it stays null, the top
        // level.
        savedInstanceState?.let { selectedCategoryId = it.getString(KEY_SELECTED) }
        view.findViewById<ToolbarCategoriesLgepView>(R.id.home_toolbar).setOnSearchClickListener {
            Timber.d("=====> HomeFragment open search")
            startActivity(Intent(requireContext(), Screen.SearchScreen().activity))
        }
        // The preview loader runs on the view's lifecycle scope, so its work stops when the view
        // is destroyed.
        val adapter = CategoryListAdapter(this, this, CategoryListPreviewDataLoader(viewLifecycleOwner.lifecycleScope))
        view.findViewById<RecyclerView>(R.id.categories_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        listViewModel.items.observe(viewLifecycleOwner) { adapter.setItems(it) }
        listViewModel.observeSources(bannerViewModel, categoryViewModel)
        bannerViewModel.fetchBanners()
        showCategory(selectedCategoryId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the parent being shown so onViewCreated can restore it.
        outState.putString(KEY_SELECTED, selectedCategoryId)
    }

    /** Lists the children of the category (the top level for null); the list is rebuilt when the categories come. */
    private fun showCategory(id: String?) {
        selectedCategoryId = id
        listViewModel.selectCategory(id)
        // Categories are fetched again on every selection, so the list is rebuilt each time the
        // level changes.
        categoryViewModel.fetchCategories()
    }

    private fun openCategory(id: String?) {
        Timber.d("=====> HomeFragment openCategory id=$id")
        // A null id, as for see_all at the top level, navigates nowhere.
        id ?: return
        requireActivity().navigateSafely(R.id.categoryViewPagerFragment, bundleOf("category_id" to id))
    }

    /**
     * Back shows the top level again, even when it is already shown.
     */
    override fun onBackPressed() = showCategory(null)

    override fun onCategoryClicked(category: Category) {
        // Example: a category with children shown and at least one visible child drills in; one
        // whose children are all hidden opens the pager at that category instead. see_all opens
        // the pager at the parent being shown.
        when (category.type) {
            "goback" -> showCategory(null)
            "see_all" -> openCategory(selectedCategoryId)
            "sponsor" -> requireActivity().navigateSafely(R.id.sponsorshipFragment)
            else -> if (category.isChildrenVisible && category.children.orEmpty().any { it.isVisible }) {
                showCategory(category.id)
            } else {
                openCategory(category.id)
            }
        }
    }

    override fun onCategoryPreviewItemClicked(item: Any) {
        // A tapped preview product opens the pager at its category; other preview items are
        // ignored.
        if (item is Product) openCategory(item.categoryId)
    }

    override fun onBannerClicked(banner: Banner) {
        try {
            // With no app able to view the link, the tap is only logged.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.link)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "=====> HomeFragment no app for banner link=${banner.link}")
        }
    }

    companion object {
        private const val KEY_SELECTED = "selected_category_id"
    }
}
