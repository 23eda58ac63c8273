/*
 * Inflates the B2B address request layout and holds its root and confirm button.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import com.renravia.labellevie.R

/** View binding of layout/fragment_address_b2b_request.xml. */
class AddressB2BRequestBinding private constructor(override val root: View) : HasRootView {
    val confirmButton: View = root.findViewById(R.id.confirm_button)

    companion object {
        // Inflated with no parent, so the caller attaches root itself.
        fun inflate(inflater: LayoutInflater): AddressB2BRequestBinding =
            AddressB2BRequestBinding(inflater.inflate(R.layout.fragment_address_b2b_request, null, false))
    }
}
