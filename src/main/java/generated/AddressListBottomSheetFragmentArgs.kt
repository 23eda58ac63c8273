package generated

import android.os.Bundle
import androidx.navigation.NavArgs

/** The address sheet's arguments: the kind of address it lists, and whether a tap selects. */
data class AddressListBottomSheetFragmentArgs(val addressType: String?, val isSelectMode: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddressListBottomSheetFragmentArgs =
            AddressListBottomSheetFragmentArgs(bundle.get("addressType")?.toString(), bundle.getBoolean("isSelectMode"))
    }
}
