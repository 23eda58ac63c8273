/*
 * Renders a mixed list of category rows and banner rows in a RecyclerView, where every entry is a
 * CategoryListItem. getItemViewType picks a layout resource from the item's flags and category
 * type, that layout id is passed as the view type to CategoryViewHolder, and bindCategory checks
 * it again to decide whether to fill a preview. Banner rows show either one clickable image or a
 * horizontal snapping pager with a dot indicator and optional auto swipe. Taps go out through
 * CategoryListener and the banner click listener, while preview content is fetched by the data
 * loader into the preview's own adapter.
 */
package com.renravia.labellevie.ui.pages.category.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import app.banners.BannerAdapter
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.domain.entities.Banner
import com.renravia.labellevie.domain.entities.Category
import com.renravia.labellevie.ui.components.CategoryPreview
import com.renravia.labellevie.ui.components.CategoryPreviewListener
import common.AutoSwipe
import common.BaseViewHolder
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale
import loaders.CategoryListPreviewDataLoader
import me.relex.circleindicator.CircleIndicator2
import monitoring.ImageLoader
import androidx.core.content.ContextCompat
import timber.log.Timber

class CategoryListAdapter(
    val listener: CategoryListener,
    val bannerListAdapterListener: BannerAdapter.OnBannerClickListener,
    val categoryPreviewDataLoader: CategoryListPreviewDataLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CategoryListener {
        fun onBackPressed()
        fun onCategoryClicked(category: Category)
        fun onCategoryPreviewItemClicked(item: Any)
    }

    private var items: MutableList<Any> = arrayListOf()

    /**
     * The layout resource id is returned as the view type, so onCreateViewHolder receives the
     * layout to build. Any entry that is not a CategoryListItem makes the cast throw. Type checks
     * come before the preview flag, so a sponsor category with preview true still gets
     * item_category_sponsor.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.get(position) as CategoryListItem
        return when {
            item.isCategory -> {
                when {
                    item.category?.type == "sponsor" -> R.layout.item_category_sponsor
                    item.category?.type == "goback" -> R.layout.item_category_go_back
                    item.category?.preview == true -> R.layout.item_category_preview
                    else -> R.layout.item_category
                }
            }
            // A non-null banners list selects the pager layout even when it is empty, and
            // bindBanners then hides the pager; a non-category item with banners null falls
            // through to item_banner even if banner is null too.
            item.banners != null -> R.layout.item_banner_list
            else -> R.layout.item_banner
        }
    }

    fun bindItemAt(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    /**
     * Copies into a fresh list so later changes to the caller's list do not reach the adapter;
     * notifyDataSetChanged rebinds every row with no diffing.
     */
    fun setItems(items: List<Any>) {
        this.items = mutableListOf()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemAt((holder as CategoryViewHolder), position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoryViewHolder {
        return CategoryViewHolder(parent, viewType)
    }

    inner class CategoryViewHolder(private val parent: ViewGroup, viewType: Int) :
        BaseViewHolder(parent, viewType) {

        /**
         * Views are looked up once per holder; ids missing from the inflated layout leave a field
         * null, which is why every binder uses safe calls.
         */
        private val itemViews: CategoryItemViews = CategoryItemViews(itemView)

        override fun onBind(item: Any, position: Int) {
            bindItem((item as CategoryListItem), position)
        }

        /**
         * Category items go to bindCategory; otherwise banners is tried first and the single
         * banner only when banners is null, so an item with neither leaves the row as it was last
         * bound.
         */
        fun bindItem(item: CategoryListItem, position: Int) {
            if (item.isCategory) {
                Timber.d("=====> onBind category.id=${item.category?.id} name=${item.category?.name}")
                item.category?.let { bindCategory(it) }
            } else {
                Timber.d("=====> onBind isBanner(s)")
                item.banners?.let { bindBanners(it) }
                    ?: item.banner?.let { bindBanner(it) }
            }
        }

        private fun bindBanner(banner: Banner) {
            // A blank image shows none and sets no click listener; a blank link leaves the
            // image unclickable.
            itemViews.image?.setOnClickListener(null)
            // Clearing the listener and drawable first matters because holders are recycled;
            // without it a reused row would keep the previous banner's picture and click.
            itemViews.image?.setImageDrawable(null)
            if (banner.image.isNotBlank()) {
                itemViews.image?.let { ImageLoader.load(it, banner.image) }
                if (banner.link.isNotBlank()) {
                    itemViews.image?.setOnClickListener { onBannerClicked(banner, it) }
                }
            }
        }

        private fun onBannerClicked(banner: Banner, view: View) {
            bannerListAdapterListener.onBannerClicked(banner)
        }

        private fun bindBanners(banners: List<Banner>) {
            val recyclerView: RecyclerView = itemView.findViewById(R.id.pager)
            recyclerView.layoutManager = LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false)
            val adapter = BannerAdapter(emptyList(), bannerListAdapterListener)
            recyclerView.adapter = adapter

            val indicator: CircleIndicator2? = itemView.findViewById(R.id.indicator)

            // let's make sure we don't add another snapper!
            recyclerView.visibility = View.GONE
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when the
            // RecyclerView already has an onFlingListener, which a recycled row keeps from its
            // previous bind, so it is reset here.
            recyclerView.clearOnScrollListeners()
            recyclerView.onFlingListener = null

            // setup snapping
            val snapHelper: SnapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)

            // hook up indicator
            indicator?.attachToRecyclerView(recyclerView, snapHelper)
            indicator?.visibility = View.GONE
            // The indicator observes the new adapter so it follows replaceBanners below; pager and
            // indicator start hidden, so an empty list leaves both gone.
            indicator?.adapterDataObserver?.let { adapter.registerAdapterDataObserver(it) }

            if (banners.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                adapter.replaceBanners(banners)

                // A single banner has nothing to page through, so the dots are hidden; three
                // banners leave them visible.
                indicator?.visibility = if (banners.size == 1) View.GONE else View.VISIBLE

                // auto swipe through the banners when one of them enables it
                if (banners.any { it.isAutoSwipeEnabled }) {
                    // The delay comes from the first banner with auto swipe enabled, and any other
                    // banner's delay is ignored; each bind starts a new AutoSwipe that holds the
                    // pager only weakly.
                    val autoSwipeDelay: Int = banners.first { it.isAutoSwipeEnabled }.autoSwipeDelay
                    AutoSwipe(WeakReference(recyclerView), autoSwipeDelay).start()
                }
            }
        }

        /**
         * Name and icon are reset first because the holder may carry a previous category; text
         * colour is set per branch, except for sponsor rows.
         */
        private fun bindCategory(category: Category) {
            itemViews.name?.text = category.name
            itemViews.icon?.setImageDrawable(null)

            // The row's layout decides, as getItemViewType chose it: a sponsor or go-back row has
            // no preview even when the flag is set.
            if (itemViewType == R.layout.item_category_preview) {
                val preview = itemView.findViewById<CategoryPreview>(R.id.category_preview)
                preview.setData(category)
                preview.listener = object : CategoryPreviewListener {
                    override fun onItemClicked(item: Any) {
                        listener.onCategoryPreviewItemClicked(item)
                    }
                }
                // The "recipes" type loads recipes and any other type loads products, both
                // straight into the preview's list adapter.
                if (category.type == "recipes") {
                    categoryPreviewDataLoader.loadRecipes(category, preview.listAdapter)
                } else {
                    categoryPreviewDataLoader.loadProducts(category, preview.listAdapter)
                }
            } else {
                if (category.type == "promo") {
                    itemViews.name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.category_highlight_text))
                    itemViews.icon?.setImageResource(R.drawable.ic_promo)
                } else if (category.type == "see_all") {
                    itemViews.name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.category_highlight_text))
                    itemViews.icon?.setImageResource(R.drawable.ic_see_all)
                } else if (category.type == "goback") {
                    itemViews.name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.category_text))
                    itemViews.goBackLabel?.text = category.name
                    itemViews.background?.setOnClickListener { onGoBackClicked(it) }
                } else if (category.type == "sponsor") {
                    // When the sponsor config or an amount is null, formatPrice falls back to 0,
                    // so the row shows "0€".
                    val godson = formatPrice(ConfigRepository.sponsor?.godson)
                    val godparent = formatPrice(ConfigRepository.sponsor?.godparent)
                    itemViews.godson?.text = godson + "€"
                    itemViews.godparent?.text = godparent + "€"
                } else {
                    itemViews.name?.setTextColor(ContextCompat.getColor(itemView.context, R.color.category_text))
                    itemViews.icon?.let { ImageLoader.load(it, category.picture) }
                }
            }
        }

        // French number format, with two decimals unless the value is whole
        private fun formatPrice(number: Number?): String {
            val value = number?.toDouble() ?: 0.0
            // A value is whole when dividing by 1 leaves no remainder: 10.0 gives "10", 10.5 gives
            // "10,50" with the French decimal comma, and 10.004 is not whole so it gives "10,00".
            val isWhole = value % 1.0 == 0.0
            val numberFormat = NumberFormat.getNumberInstance(Locale.FRANCE)
            numberFormat.minimumFractionDigits = if (isWhole) 0 else 2
            numberFormat.maximumFractionDigits = if (isWhole) 0 else 2
            return numberFormat.format(value)
        }

        private fun onGoBackClicked(view: View) {
            listener.onBackPressed()
        }

        /**
         * Only category rows react to taps on the whole row; a null item or a banner row is
         * ignored, since banner images carry their own listener.
         */
        override fun onClick(v: View) {
            val item = getItem() as CategoryListItem?
            if (item != null && item.isCategory) {
                item.category?.let { listener.onCategoryClicked(it) }
            }
        }

    }

    private class CategoryItemViews(itemView: View) {
        val image: ImageView? = itemView.findViewById(R.id.image)
        val background: ImageView? = itemView.findViewById(R.id.background)
        val name: TextView? = itemView.findViewById(R.id.name)
        val icon: ImageView? = itemView.findViewById(R.id.icon)
        val badge: ImageView? = itemView.findViewById(R.id.badge)
        val goBackLabel: TextView? = itemView.findViewById(R.id.go_back_label)
        val godparent: TextView? = itemView.findViewById(R.id.godparent)
        val godson: TextView? = itemView.findViewById(R.id.godson)
    }

    /**
     * One list row: isCategory selects category binding, otherwise a non-null banners list takes
     * precedence over banner.
     */
    data class CategoryListItem(

        val isCategory: Boolean = false,

        val category: Category? = null,

        val banner: Banner? = null,

        val banners: List<Banner>? = null
    )

}
