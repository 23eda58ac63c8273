/*
 * Holds four bindings for catalogue screens: the category pager header, the product list page, the
 * vertical product card and the quantity buttons. Each finds its views once in the constructor
 * from the root it is given, so that root decides what the lookups search.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.components.productItem.ProductQuantityButtonCompact
import com.renravia.labellevie.ui.components.productItem.formula.FormulaCreationView
import com.renravia.labellevie.ui.components.promotion.PromotionBannerView

/** View binding of layout/fragment_category_view_pager.xml. */
class FragmentCategoryViewPagerBinding private constructor(val root: View) {
    /**
     * Found by id in root; a missing id fails the constructor, since these fields are non-null.
     */
    val highlightView: View = root.findViewById(R.id.highlight_view)
    val subCategoriesRecyclerView: RecyclerView = root.findViewById(R.id.sub_categories_recycler_view)
    val subCategoriesContainer: View = root.findViewById(R.id.sub_categories_container)

    companion object {
        // Passes attachToParent to inflate; when true, inflate returns parent, so root is the
        // parent, not the inflated layout, and the lookups above search all of it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentCategoryViewPagerBinding(inflater.inflate(R.layout.fragment_category_view_pager, parent, attachToParent))
    }
}

/** View binding of layout/bam_products.xml. */
class BamProductsBinding private constructor(val root: View) {
    val products: RecyclerView = root.findViewById(R.id.products)
    /**
     * The declared type is a cast target: a view of another class under this id throws
     * ClassCastException in the constructor.
     */
    val formulaView: FormulaCreationView = root.findViewById(R.id.formula_view)
    val promotionBanner: PromotionBannerView = root.findViewById(R.id.promotion_banner)
    val loadingView: View = root.findViewById(R.id.loading_view)

    companion object {
        // Same attach rule as the category binding: true makes root the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BamProductsBinding(inflater.inflate(R.layout.bam_products, parent, attachToParent))
    }
}

/** View binding of layout/product_item_vertical_view.xml. */
class ProductItemVerticalViewBinding private constructor(val root: View) {
    /**
     * Both quantity fields are ProductQuantityButtonCompact, found under two different ids.
     */
    val productQuantityButtonsCompact: ProductQuantityButtonCompact = root.findViewById(R.id.product_quantity_buttons_compact)
    val productSelectButton: ProductQuantityButtonCompact = root.findViewById(R.id.product_select_button)
    val hotChoiceIcon: View = root.findViewById(R.id.hot_choice_icon)
    val notHotChoiceIcon: View = root.findViewById(R.id.not_hot_choice_icon)
    val imageView: ImageView = root.findViewById(R.id.image_view)
    val saleReasonLabel: TextView = root.findViewById(R.id.sale_reason_label)
    val tvPrice: TextView = root.findViewById(R.id.tv_price)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvQuantityAndWeightPrice: TextView = root.findViewById(R.id.tv_quantity_and_weight_price)
    val tvBrandName: TextView = root.findViewById(R.id.tv_brand_name)
    val tvBioTag: TextView = root.findViewById(R.id.tv_bio_tag)
    val tvOriginalPrice: TextView = root.findViewById(R.id.tv_original_price)
    val tvDiscountTag: TextView = root.findViewById(R.id.tv_discount_tag)
    val productDetailMinWarning: TextView = root.findViewById(R.id.product_detail_min_warning)
    val promoLabel: TextView = root.findViewById(R.id.promo_label)
    val productDetailContainerMinWarning: View = root.findViewById(R.id.product_detail_container_min_warning)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ProductItemVerticalViewBinding {
            val view = inflater.inflate(R.layout.product_item_vertical_view, parent, attachToParent)
            // When attached, inflate returns parent, so the card is taken as its last child: a
            // parent with 3 children gets the card at index 3. This assumes inflate appended it
            // last.
            return ProductItemVerticalViewBinding(if (attachToParent) parent.getChildAt(parent.childCount - 1) else view)
        }
    }
}

/** View binding of layout/product_quantity_buttons.xml. */
class ProductQuantityButtonsBinding private constructor(val root: View) {
    val decreaseButton: TextView = root.findViewById(R.id.decrease_button)
    val increaseButton: TextView = root.findViewById(R.id.increase_button)
    val quantityContainer: View = root.findViewById(R.id.quantity_container)
    val quantityText: TextView = root.findViewById(R.id.quantity_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ProductQuantityButtonsBinding {
            val view = inflater.inflate(R.layout.product_quantity_buttons, parent, attachToParent)
            // Same last-child rule as the product card, so root is the inflated buttons in both
            // modes.
            return ProductQuantityButtonsBinding(if (attachToParent) parent.getChildAt(parent.childCount - 1) else view)
        }
    }
}
