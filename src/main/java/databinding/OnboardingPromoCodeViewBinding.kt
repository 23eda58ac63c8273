/*
 * Binds the onboarding promo code view's emoji and text labels.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renravia.labellevie.R

/** View binding of layout/onboarding_promo_code_view.xml. */
class OnboardingPromoCodeViewBinding private constructor(val root: View) {
    /**
     * Both are looked up in the new view, so they exist before it is attached.
     */
    val tvEmoji: TextView = root.findViewById(R.id.tv_emoji)
    val tvText: TextView = root.findViewById(R.id.tv_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): OnboardingPromoCodeViewBinding {
            // Always inflates unattached, so root is the new view and gets parent's layout params;
            // addView attaches it when asked.
            val view = inflater.inflate(R.layout.onboarding_promo_code_view, parent, false)
            if (attachToParent) parent.addView(view)
            return OnboardingPromoCodeViewBinding(view)
        }
    }
}
