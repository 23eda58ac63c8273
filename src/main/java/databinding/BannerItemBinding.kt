/*
 * Inflates the banner item and exposes only its root view; it looks up no children.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renravia.labellevie.R

/** View binding of layout/banner_item.xml. */
class BannerItemBinding private constructor(val root: View) {
    companion object {
        /**
         * With a null parent, attachToParent has no effect.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BannerItemBinding =
            BannerItemBinding(inflater.inflate(R.layout.banner_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
