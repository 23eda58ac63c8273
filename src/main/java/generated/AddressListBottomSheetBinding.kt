package generated

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of layout/address_list_bottom_sheet.xml, around the view the sheet inflated. */
class AddressListBottomSheetBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
