/*
 * Inflates the provider row layout in inflate() and looks up its name text and logo image once, in
 * the constructor. Both fields are non-null, so a layout that lacks either id throws as soon as
 * the binding is built.
 */
package ye

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/provider_item.xml. */
class ProviderItemBinding private constructor(private val rootView: View) : ViewBinding {
    val providerName: TextView = rootView.findViewById(R.id.provider_name)
    val providerLogo: ImageView = rootView.findViewById(R.id.provider_logo)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ProviderItemBinding(inflater.inflate(R.layout.provider_item, parent, attachToParent))
    }
}
