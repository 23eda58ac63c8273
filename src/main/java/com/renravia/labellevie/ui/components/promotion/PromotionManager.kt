package com.renravia.labellevie.ui.components.promotion

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.renravia.labellevie.domain.entities.Product

/** What the promotion banner says about a product the cart holds. */
object PromotionManager {

    enum class Type { BANNER }

    class Request(
        val activity: Activity,
        val container: ViewGroup,
        val type: Type,
        val product: Product,
        val quantityInCart: Int,
        val isIncrease: Boolean,
        val isFromCart: Boolean,
    )

    /** The promotion's text and the quantity it applies to. */
    data class PromotionData(val label: String, val quantity: Int)

    private var last: Request? = null

    /** The promotion of the request's product; null when it has none. */
    fun build(request: Request): PromotionData? {
        last = request
        val promotion = request.product.promotion ?: return null
        val label = promotion.label ?: promotion.shortLabel ?: return null
        return PromotionData(label, request.quantityInCart)
    }

    fun clear() {
        last = null
    }
}

/** The banner at the foot of the product grid that tells the promotion of the product just added. */
class PromotionBannerView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun show(product: Product, promotionData: PromotionManager.PromotionData?, quantity: Int) {
        if (promotionData == null) return hide()
        text = "${product.name} : ${promotionData.label} ($quantity)"
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
