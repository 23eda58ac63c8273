/*
 * Shows promo codes in a row with a selection indicator that slides under the chosen one. setData
 * rebuilds the PromoCodeView children, with separators between them. Tapping a child moves the
 * indicator and then tells the listener. scrollToPromoCode moves the indicator by setting its
 * leftMargin to the target view's left. While the two values are equal, as they can be before
 * layout when both are 0, the code is kept as pending and onLayout retries it without animation.
 */
package com.renravia.labellevie.ui.components.onboarding.promocodes

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import resources.Dimens
import app.resources.DrawableRes
import com.renravia.labellevie.domain.entities.PromoCode
import promo.PromoCodeView
import databinding.OnboardingPromoCodesPagerViewBinding

@Suppress("LeakingThis")
class OnboardingPromoCodesPagerView constructor(
        context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {

    private val binding = OnboardingPromoCodesPagerViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val promoCodeViews = ArrayList<PromoCodeView>()

    private var pendingPromoCode: PromoCode? = null

    fun scrollToPromoCode(promoCode: PromoCode, animated: Boolean = true) {
        // Codes are matched by equality on data. If there are duplicates, the first view wins.
        val selectedView = promoCodeViews.firstOrNull { it.data == promoCode }
        // Cleared before the lookup, so asking for an unknown code also drops any earlier pending
        // request.
        pendingPromoCode = null
        selectedView ?: return
        // The indicator's position lives in its own layout params. Changing leftMargin and then
        // requesting layout is what moves it.
        val params = binding.selectionIndicator.layoutParams as LayoutParams
        if (params.leftMargin == selectedView.left) {
            // Re-applied from onLayout once the views have been positioned
            pendingPromoCode = promoCode
            return
        }
        if (animated) {
            // Animates the margin from its current value to the target over 300 ms, for example
            // from 0 to 240. Layout is requested on every frame so the indicator slides.
            ValueAnimator.ofInt(params.leftMargin, selectedView.left).let {
                it.addUpdateListener { value ->
                    params.leftMargin = value.animatedValue as Int
                    binding.selectionIndicator.requestLayout()
                }
                it.duration = 300
                it.start()
            }
        }
        else {
            params.leftMargin = selectedView.left
            binding.selectionIndicator.requestLayout()
        }
    }

    /**
     * Old views are always removed first. A null or empty list leaves the strip empty.
     */
    fun setData(promoCodes: List<PromoCode>?) {
        promoCodeViews.clear()
        binding.promoCodesContainer.removeAllViews()
        if (!promoCodes.isNullOrEmpty()) {
            promoCodes.forEachIndexed { i, p ->
                val promoCodeView = PromoCodeView(context)
                promoCodeView.data = p
                promoCodeView.setOnClickListener {
                    // Reads data when tapped, so the code that is scrolled to and reported is the
                    // one bound to this view.
                    promoCodeView.data?.let {
                        scrollToPromoCode(it)
                        listener?.onPromoCodeSelected(it)
                    }
                }
                promoCodeViews.add(promoCodeView)
                binding.promoCodesContainer.addView(promoCodeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Separators go only between items, so n codes give n−1 separators.
                if (i + 1 < promoCodes.size) {
                    val separator = View(context)
                    separator.setBackgroundResource(DrawableRes.promoSeparator)
                    val height = context.resources.getDimensionPixelSize(Dimens.promoSeparatorHeight)
                    // Zero width with weight 0.5 lets the separators share the space left over in
                    // the container instead of taking a fixed width.
                    val separatorParams = LinearLayout.LayoutParams(0, height)
                    separatorParams.weight = 0.5f
                    separatorParams.gravity = Gravity.CENTER_VERTICAL
                    binding.promoCodesContainer.addView(separator, separatorParams)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs after the children have their final positions, so a pending request can now use the
        // real left values.
        pendingPromoCode?.let { scrollToPromoCode(it, false) }
    }

    var listener: OnPromoCodeClickListener? = null

    interface OnPromoCodeClickListener {
        fun onPromoCodeSelected(promoCode: PromoCode)
    }
}
