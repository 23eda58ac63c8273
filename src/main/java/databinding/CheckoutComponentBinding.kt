/*
 * Binds the checkout component layout as a ViewBinding: a frame container, a progress indicator
 * and a close button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/checkout_component.xml. */
class CheckoutComponentBinding private constructor(private val rootView: View) : ViewBinding {
    val checkoutContainer: FrameLayout = rootView.findViewById(R.id.checkout_container)
    val progressIndicator: View = rootView.findViewById(R.id.progress_indicator)
    val closeButton: View = rootView.findViewById(R.id.close_button)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * attachToParent true makes inflate return parent, so getRoot then gives the parent, not
         * the layout.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CheckoutComponentBinding(inflater.inflate(R.layout.checkout_component, parent, attachToParent))
    }
}
