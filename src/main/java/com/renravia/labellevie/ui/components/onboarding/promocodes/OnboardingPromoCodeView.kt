/*
 * Shows one promo code as a tappable card. setData fills in the emoji and text, colours the first
 * match of the highlighted text, sets side margins according to mode, and picks a background from
 * the status. Taps on the root go to an optional Listener. The click handler is attached in init
 * but reads listener only when tapped, so setListener can be called at any time. Set mode before
 * setData, because the margin is worked out only when setData runs.
 */
package com.renravia.labellevie.ui.components.onboarding.promocodes

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.resources.AppColors
import resources.Dimens
import app.resources.DrawableRes
import model.PromoCodeStatus
import com.renravia.labellevie.domain.entities.PromoCode
import monitoring.ImageLoader
import promo.SessionHolder
import databinding.OnboardingPromoCodeViewBinding

@Suppress("LeakingThis")
class OnboardingPromoCodeView constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val binding = OnboardingPromoCodeViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This is a getter, so it is worked out again on each access and always follows the current
     * mode.
     */
    private val horizontalMargin get() =
        if (mode == SessionHolder.CART) 0 else context.resources.getDimensionPixelSize(Dimens.promoHorizontalMargin)

    var promoCode: PromoCode? = null
    var mode = SessionHolder.CART

    fun setData(promoCode: PromoCode) {
        this.promoCode = promoCode
        binding.tvEmoji.text = promoCode.emoji
        binding.tvText.text = promoCode.text
        ImageLoader.setMargins(binding.root, horizontalMargin, 0, horizontalMargin, 0)
        promoCode.highlightedText?.let {
            if (it.isNotBlank()) {
                val promoText = SpannableString(promoCode.text)
                // indexOf finds only the first match. For text "Get 10% off" and highlight "10%"
                // it returns 4, so the span covers 4 to 7. With no match it returns -1 and the
                // plain text set above stays.
                val highlightStart = promoCode.text.indexOf(it)
                if (highlightStart > -1) {
                    val highlightSpan = ForegroundColorSpan(ContextCompat.getColor(context, AppColors.highlight))
                    promoText.setSpan(highlightSpan, highlightStart, highlightStart + it.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    binding.tvText.text = promoText
                }
            }
        }
        // Every status other than AVAILABLE gets the unavailable background.
        if (promoCode.status == PromoCodeStatus.AVAILABLE) {
            binding.root.background = ContextCompat.getDrawable(context, DrawableRes.promoAvailableBackground)
        }
        else {
            binding.root.background = ContextCompat.getDrawable(context, DrawableRes.promoUnavailableBackground)
        }
    }

    init {
        binding.root.setOnClickListener { listener?.onPromoCodeClicked() }
    }

    /**
     * This is declared after init, but the click lambda reads it only when tapped, so by then it
     * holds null or whatever setListener stored.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onPromoCodeClicked()
    }
}
