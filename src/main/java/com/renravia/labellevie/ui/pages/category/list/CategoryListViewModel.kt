/*
 * Builds the category screen's rows from two LiveData sources plus the selected category and
 * publishes them through the items MediatorLiveData. observeSources connects the banner and
 * category streams, and each emission stores the active entries and rebuilds the whole list. With
 * no selection it lists all active categories sorted by name; with a selection it lists a go-back
 * row, an optional see-all row and the visible children. A sponsor row always closes the category
 * rows, section banners lead the list and each category row is followed by its own banners.
 */
package com.renravia.labellevie.ui.pages.category.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.domain.entities.isVisible
import com.renravia.labellevie.domain.entities.toCategoryItems
import monitoring.forCategory
import monitoring.forSection
import viewmodels.BannerViewModel
import viewmodels.CategoryViewModel

class CategoryListViewModel : ViewModel() {

    private val selectedCategory: MutableLiveData<Category?> = MutableLiveData()

    private var banners: List<Banner>? = null
    private var categories: List<Category>? = null

    private var categoryId: String? = null

    val items = MediatorLiveData<List<CategoryListAdapter.CategoryListItem>>()
    private var sources: List<LiveData<*>> = emptyList()

    /**
     * A null id clears the selection, and an id the repository cannot find also leaves it null.
     * The rows are not rebuilt here; the new selection appears on the next emission from either
     * source.
     */
    fun selectCategory(id: String?) {
        categoryId = id
        if (id == null) {
            selectedCategory.value = null
        } else {
            selectedCategory.value = CategoryRepository.findCategory(id)
        }
    }

    fun observeSources(bannerViewModel: BannerViewModel, categoryViewModel: CategoryViewModel) {
        // MediatorLiveData.addSource throws IllegalArgumentException when a source is re-added
        // with another observer. Removing the previous sources first lets this be called again, for
        // example with new view models, whose predecessors then stop feeding the items.
        sources.forEach { items.removeSource(it) }
        sources = listOf(bannerViewModel.banners, categoryViewModel.categories)

        // Listening on sources
        items.addSource(bannerViewModel.banners) { setActiveBanners(it) }
        items.addSource(categoryViewModel.categories) { setActiveCategories(it) }
    }

    private fun setActiveBanners(bannerList: List<Banner>?) {
        banners = bannerList?.filter { it.isActive }
        buildItems()
    }

    private fun setActiveCategories(categoryList: List<Category>?) {
        categories = categoryList?.filter { it.isActive }
        buildItems()
    }

    /**
     * Missing banners count as empty, but nothing is published until categories have arrived, so
     * banners alone never produce a list.
     */
    private fun buildItems() {
        val banners = banners ?: emptyList()
        val categories = categories ?: return

        val items: MutableList<CategoryListAdapter.CategoryListItem> = mutableListOf()

        val category: Category? = selectedCategory.value
        if (category != null) {

            val goBackCategory = Category.goBackCategory
            goBackCategory.name = category.name
            // The go-back row is labelled with the selected category's name.
            items.add(CategoryListAdapter.CategoryListItem(true, goBackCategory))

            // If see all category is enabled then add it
            if (category.isSeeAllEnabled != false) {
                val seeAllCategory = Category.seeAllCategory
                seeAllCategory.name = "Voir tout " + category.name
                items.add(CategoryListAdapter.CategoryListItem(true, seeAllCategory))
            }

            // Map all the visible subCategories to CategoryListItem objects
            category.children
                ?.filter { it.isVisible }
                ?.toCategoryItems()
                ?.let { subCategories -> items.addAll(subCategories) }

        } else {
            val mappedCategories = categories
                .toCategoryItems()

            items.addAll(mappedCategories)

            // Sort if needed
            if (items.size > 1) {
                // compareBy puts categories with a null name first; children of a selected
                // category keep their given order.
                items.sortWith(compareBy { it.category?.name })
            }
        }

        // Sponsoring category should always be displayed
        Category.sponsorCategory.let { items.add(CategoryListAdapter.CategoryListItem(true, it)) }

        val finalItems = ArrayList<CategoryListAdapter.CategoryListItem>()

        // Without a selection the banner lookup uses "0" as the parent id.
        val parentCategoryId = category?.id ?: "0"
        val sectionBanners = banners.forSection(parentCategoryId)

        // One section banner becomes a single-banner row with banners null; two or more become a
        // pager row whose banner is null because singleOrNull finds several. With three banners,
        // for example, banner is null and banners holds all three, which matches how the adapter
        // picks its layout.
        if (sectionBanners.isNotEmpty()) {
            val sectionSingleBanner = sectionBanners.singleOrNull()
            val sectionBannerList = if (sectionBanners.size > 1) sectionBanners else null
            finalItems.add(
                CategoryListAdapter.CategoryListItem(
                    false,
                    banner = sectionSingleBanner,
                    banners = sectionBannerList
                )
            )
        }

        // Every category row, including go-back, see-all and sponsor, is followed by the banners
        // forCategory finds for it under the same parent id.
        items.forEach { item ->
            finalItems.add(item)
            item.category?.let { category ->
                val subCategoriesBanners = banners.forCategory(category.id, parentCategoryId)
                if (subCategoriesBanners.isNotEmpty()) {
                    val banner = subCategoriesBanners.singleOrNull()
                    val bannerList = subCategoriesBanners.takeIf { it.size > 1 }
                    finalItems.add(
                        CategoryListAdapter.CategoryListItem(
                            false,
                            banner = banner,
                            banners = bannerList
                        )
                    )
                }
            }
        }

        // Publishing the items to observers
        this.items.value = finalItems
    }

}
