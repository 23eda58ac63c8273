/*
 * Binds the card entry form as a ViewBinding: four text fields for number, month, year and CVC,
 * plus footer, save button, layout and progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.renravia.labellevie.R

/** View binding of layout/credit_card_add.xml. */
class CreditCardAddBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Fields are found once, in declaration order, in the constructor; a missing id or a wrong
     * widget class fails construction.
     */
    val numberEditText: EditText = rootView.findViewById(R.id.number_edit_text)
    val expirationMonthEditText: EditText = rootView.findViewById(R.id.expiration_month_edit_text)
    val expirationYearEditText: EditText = rootView.findViewById(R.id.expiration_year_edit_text)
    val cvcEditText: EditText = rootView.findViewById(R.id.cvc_edit_text)
    val footerView: View = rootView.findViewById(R.id.footer_view)
    val saveButton: View = rootView.findViewById(R.id.save_button)
    val constraintLayout: View = rootView.findViewById(R.id.constraint_layout)
    val progressBar: View = rootView.findViewById(R.id.progress_bar)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attachToParent true, root and getRoot are parent, the value inflate returns.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CreditCardAddBinding(inflater.inflate(R.layout.credit_card_add, parent, attachToParent))
    }
}
