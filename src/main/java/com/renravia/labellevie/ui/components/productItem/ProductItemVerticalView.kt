/*
 * Product tile for a listing. It shows either a compact quantity control or a select button,
 * depending on select mode. setData fills in the name, prices, sale, bio and promo labels, the
 * shipping warning and the hot-choice icons, using the product plus cart, checkout and category
 * lookups. setQuantityInCart then changes which prices show and how the active control is sized.
 * product is lateinit, so setData must run before getProductId or setQuantityInCart. Call
 * setSelectMode first, because image size and the active control depend on it.
 */
package com.renravia.labellevie.ui.components.productItem

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renravia.labellevie.data.repositories.AddressRepository
import com.renravia.labellevie.data.repositories.CategoryRepository
import com.renravia.labellevie.domain.entities.Product
import storage.CartRepository
import storage.CheckoutStorage
import monitoring.ImageLoader
import monitoring.PriceFormatter
import monitoring.SaleReasonFormatter
import databinding.ProductItemVerticalViewBinding

@SuppressLint("SetTextI18n")
class ProductItemVerticalView constructor(
    context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {

    private val binding = ProductItemVerticalViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val productQuantityButtonsCompact get() = binding.productQuantityButtonsCompact

    private val productSelectButton get() = binding.productSelectButton

    private lateinit var product: Product

    private var selectMode = false

    /**
     * Exactly one of the two controls is visible at a time, matching selectMode.
     */
    fun setSelectMode(value: Boolean) {
        selectMode = value
        productSelectButton.visibility = if (value) VISIBLE else GONE
        productQuantityButtonsCompact.visibility = if (value) GONE else VISIBLE
    }

    fun getProductId() = product.id

    /**
     * Callers get whichever control is active, so quantity reads and writes reach the visible one.
     */
    fun getProductQuantityButton(): ProductQuantityButton {
        return if (selectMode) productSelectButton else productQuantityButtonsCompact
    }

    fun getQuantityInCart(): Int {
        return getProductQuantityButton().quantity
    }

    /**
     * A null product hides both icons as INVISIBLE, which keeps their space. Otherwise only the
     * icon matching isHotChoice shows.
     */
    private fun updateHotChoiceIcons(inCartOrSelectModeProduct: Product?) {
        binding.hotChoiceIcon.visibility = if (inCartOrSelectModeProduct?.isHotChoice == true) VISIBLE else View.INVISIBLE
        binding.notHotChoiceIcon.visibility = if (inCartOrSelectModeProduct?.isHotChoice == false) VISIBLE else View.INVISIBLE
    }

    fun setData(product: Product) {
        this.product = product
        // In select mode the loader gets size 15. Otherwise it gets null.
        val imageSize = if (selectMode) 15 else null
        // Reset here. setQuantityInCart sets it again from the quantity.
        binding.imageView.isActivated = false
        binding.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        ImageLoader.load(binding.imageView, product.pictureThumbnail, size = imageSize)
        // Sale label
        SaleReasonFormatter.bind(binding.saleReasonLabel, product.isOnSale, product.saleReasonLabel)
        if (product.promotion != null || CartRepository.findProductPromotion(product.id) != null) {
            val productPromotion = product.promotion ?: CartRepository.findProductPromotion(product.id)?.data
        }
        binding.tvPrice.isActivated = product.isOnSale
        binding.tvPrice.text = product.priceFormattedListing
        binding.tvName.text = product.name
        binding.tvQuantityAndWeightPrice.text = product.weightAndWeightPriceFormattedListing
        // Hidden when the formatted text is blank, so an empty line takes no room.
        binding.tvQuantityAndWeightPrice.visibility = if (!binding.tvQuantityAndWeightPrice.text.isNullOrBlank()) VISIBLE else GONE
        binding.tvBrandName.visibility = GONE
        binding.tvBrandName.text = product.brand
        binding.tvBioTag.visibility = if (product.isBio) VISIBLE else GONE
        binding.tvOriginalPrice.visibility = if (product.isOnSale) VISIBLE else GONE
        binding.tvOriginalPrice.text = PriceFormatter.formatPrice(product.originalPrice)
        binding.tvDiscountTag.visibility = if (product.isOnSale) VISIBLE else GONE
        // The discount text is always built, even though it shows only for sale items.
        binding.tvDiscountTag.text = "-${product.saleRate}%"
        binding.productDetailContainerMinWarning.visibility = if (product.minShippingTimeLabelShort.isNullOrEmpty()) GONE else VISIBLE
        binding.productDetailMinWarning.text = product.minShippingTimeLabelShort
        // shortLabel is preferred and label is the fallback. The visibility check below hides the
        // label when both are missing or blank.
        if (product.promotion != null) {
            binding.promoLabel.text = product.promotion?.shortLabel ?: product.promotion?.label
        } else {
            binding.promoLabel.text = ""
        }
        binding.promoLabel.visibility = if (binding.promoLabel.text.isNullOrBlank()) GONE else VISIBLE
        // Both the address-level switch and the product flag must be on. A null product flag
        // counts as false, because ?: binds tighter than &&.
        val isHotChoiceAvailable = AddressRepository.isHotChoiceEnabled() &&
                product.isHotChoiceEnabled ?: false
        if (isHotChoiceAvailable) {
            // In a formula category the icon comes from the matching item inside the selected
            // formula in checkout storage. A missing formulaId turns into an empty id for the
            // lookup.
            if (CategoryRepository.getCurrentCategory()?.isFormulaCategory == true) {
                val selectedFormula = CheckoutStorage.findProduct(CategoryRepository.getCurrentCategory()?.formulaId ?: "")
                updateHotChoiceIcons(selectedFormula?.formulaContent?.find { it.id == product.id })
            } else {
                // Outside formulas the icon comes from the copy of this product held in the cart.
                val cartProduct = CartRepository.findCartItem(product.id)
                updateHotChoiceIcons(cartProduct?.product)
            }
        } else {
            updateHotChoiceIcons(null)
        }
    }

    fun setIsSelected(isSelected: Boolean) {
        productSelectButton.setIsSelected(isSelected)
    }

    /**
     * In select mode only the formula extra price can show. Otherwise prices show only while none
     * are in the cart. For example, quantity 0 on a sale item shows both prices, and quantity 2
     * hides both.
     */
    fun setQuantityInCart(quantityInCart: Int) {
        binding.imageView.isActivated = quantityInCart > 0
        getProductQuantityButton().quantity = quantityInCart
        if (selectMode) {
            binding.tvOriginalPrice.visibility = GONE
            binding.tvPrice.visibility = if (product.formulaExtraPrice != null) VISIBLE else GONE
            binding.tvPrice.text = product.formulaExtraPrice?.let { PriceFormatter.format(it) }
        } else {
            binding.tvOriginalPrice.visibility = if (quantityInCart == 0 && product.isOnSale) VISIBLE else GONE
            binding.tvPrice.visibility = if (quantityInCart == 0) VISIBLE else GONE
        }
        // The control gets size -1 only when it holds a quantity outside select mode. Every other
        // case gets -2.
        if (quantityInCart != 0 && !selectMode) {
            ImageLoader.setLayoutSize(getProductQuantityButton().view, size = -1)
            ImageLoader.setLayoutSize(getProductQuantityButton().rootChildView, size = -1)
        } else {
            ImageLoader.setLayoutSize(getProductQuantityButton().view, size = -2)
            ImageLoader.setLayoutSize(getProductQuantityButton().rootChildView, size = -2)
        }
    }

    /**
     * Overrides the blank-text visibility that setData chose for this line.
     */
    fun setUnitVisible(isVisible: Boolean) {
        binding.tvQuantityAndWeightPrice.visibility = if (isVisible) VISIBLE else GONE
    }
}
