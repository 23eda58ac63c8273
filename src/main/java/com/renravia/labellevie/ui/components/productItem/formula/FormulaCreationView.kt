/*
 * Shows a formula being composed: a header from its type (or its name when it has no type), one
 * line per part slot with the chosen product, and an add-to-cart button whose taps go to the
 * listener.
 */
package com.renravia.labellevie.ui.components.productItem.formula

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renravia.labellevie.R
import com.renravia.labellevie.domain.entities.Formula

/** The formula being composed: its header, the product of each part, and the add-to-cart button. */
class FormulaCreationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface FormulaListener {
        fun onAddToCart()
    }

    private var listener: FormulaListener? = null
    private val header: TextView
    private val parts: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.formula_creation_view, this, true)
        header = findViewById(R.id.formula_header)
        parts = findViewById(R.id.formula_parts)
        findViewById<Button>(R.id.formula_add_button).setOnClickListener { listener?.onAddToCart() }
    }

    fun getListener(): FormulaListener? = listener

    fun setListener(listener: FormulaListener) {
        this.listener = listener
    }

    fun setFormula(formula: Formula) {
        header.text = formula.type?.headerText ?: formula.name
        // Each slot lists alternative part types; example: slot [starter, soup] with only a soup
        // chosen gives "starter / soup : <soup name>", and a dash when neither has a product. With
        // no type the text is null.
        parts.text = formula.type?.productPartTypeAlternatives?.joinToString("\n") { slot ->
            "${slot.joinToString(" / ")} : ${slot.firstNotNullOfOrNull { formula.productForPartType(it)?.name } ?: "—"}"
        }
    }

    fun clearSelection() {
        // Clears only the part lines; the header stays.
        parts.text = null
    }
}
