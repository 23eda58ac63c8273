package formatters

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Clears a field's error as soon as it is typed in again. */
class TextFieldWatcher(private val field: EditText) : TextWatcher {
    init {
        field.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        field.error = null
    }
}
