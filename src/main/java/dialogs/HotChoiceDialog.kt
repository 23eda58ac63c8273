/*
 * Asks whether one product is wanted hot or cold and reports the answer to a HotChoiceListener.
 * The answer is reported when the dialog closes, not when a button is pressed.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Product
import listeners.HotChoiceListener

/** Asks whether [product] comes hot or cold. */
class HotChoiceDialog(private val context: Context, private val product: Product, private val listener: HotChoiceListener) {

    fun show(): AlertDialog {
        // The buttons only record the choice. The dismiss listener runs after a button click as
        // well, so a back press or an outside tap reaches it with choice still null.
        var choice: Boolean? = null
        return AlertDialog.Builder(context)
            .setTitle(R.string.hot_choice_title)
            .setMessage(product.name)
            .setPositiveButton(R.string.hot_choice_hot) { _, _ -> choice = true }
            .setNegativeButton(R.string.hot_choice_cold) { _, _ -> choice = false }
            .setOnDismissListener {
                // onChoiceChanged fires only for a real choice. onChoiceDismissed always follows,
                // and gets null when nothing was picked.
                choice?.let { listener.onChoiceChanged(product, it) }
                listener.onChoiceDismissed(choice)
            }
            .show()
    }
}
