/*
 * ArrayAdapter for gift codes: each row shows a code and its label, and its copy button, visible
 * only when the adapter was built with copy buttons, puts the code on the clipboard and confirms
 * with a toast. Factory, also reachable through the companion's factory, only calls the
 * constructor.
 */
package com.renravia.labellevie.ui.giftcodes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.GiftCode

/** Gift code rows: the code and what it offers, with a button that copies the code when asked. */
class GiftCodeListAdapter(context: Context, list: List<GiftCode>, private val withCopyButtons: Boolean) :
    ArrayAdapter<GiftCode>(context, R.layout.gift_code_item, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused as they are; every field, including the button's visibility and
        // click listener, is set again below so nothing from the row's previous item stays.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.gift_code_item, parent, false)
        val giftCode = getItem(position)!!
        view.findViewById<TextView>(R.id.gift_code_text).text = giftCode.code
        view.findViewById<TextView>(R.id.gift_code_label).text = giftCode.label.orEmpty()
        view.findViewById<View>(R.id.copy_button).apply {
            visibility = if (withCopyButtons) View.VISIBLE else View.GONE
            setOnClickListener { copy(giftCode.code) }
        }
        return view
    }

    private fun copy(code: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The code serves as both the clip's label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(code, code))
        Toast.makeText(context, context.getString(R.string.gift_code_copied, code), Toast.LENGTH_SHORT).show()
    }

    object Factory {
        fun create(context: Context, list: List<GiftCode>, withCopyButtons: Boolean) = GiftCodeListAdapter(context, list, withCopyButtons)
    }

    companion object {
        val factory = Factory
    }
}
