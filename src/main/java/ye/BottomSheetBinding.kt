/*
 * Inflates the bottom sheet layout in inflate() and looks up its provider list and close button
 * once, in the constructor. Both fields are non-null, so a layout that lacks either id throws as
 * soon as the binding is built.
 */
package ye

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/bottom_sheet.xml. */
class BottomSheetBinding private constructor(private val rootView: View) : ViewBinding {
    val providersRecycler: RecyclerView = rootView.findViewById(R.id.providers_recycler)
    val closeButton: View = rootView.findViewById(R.id.close_button)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BottomSheetBinding(inflater.inflate(R.layout.bottom_sheet, parent, attachToParent))
    }
}
