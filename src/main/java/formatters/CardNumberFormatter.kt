/*
 * Regroups a card number field's digits as the user types. The watcher attaches itself in the
 * constructor, so building one is enough to start formatting.
 */
package formatters

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Groups the digits of a card number field by four as they are typed ("4242 4242 ..."). */
class CardNumberFormatter(private val field: EditText) : TextWatcher {
    /**
     * replace fires afterTextChanged again from inside this method. This flag makes that nested
     * call return at once.
     */
    private var formatting = false

    init {
        field.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        // All non-digits, including earlier spaces, are dropped before regrouping. For example,
        // "4242 42424" becomes "4242 4242 4".
        val grouped = s.filter { it.isDigit() }.chunked(4).joinToString(" ")
        // When the text is already grouped, it is left alone. This ends the edit cycle without a
        // further replace.
        if (grouped == s.toString()) return
        formatting = true
        s.replace(0, s.length, grouped)
        formatting = false
    }
}
