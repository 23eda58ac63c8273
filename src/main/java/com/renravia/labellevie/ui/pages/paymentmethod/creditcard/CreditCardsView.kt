/*
 * Inflates view_credit_cards into itself and looks up the progress bar, empty text, card list,
 * Google Pay row and add button once, in init. setCreditCards rebuilds the list from
 * item_credit_card rows labelled by CreditCardFormatter. The selected mark depends on selectMode
 * and PaymentSelectionStore.selectedCard, so setSelectMode must come before setCreditCards for the
 * mark to appear. All clicks go to the Listener from setListener.
 */
package com.renravia.labellevie.ui.pages.paymentmethod.creditcard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.PaymentSelectionStore
import com.renravia.labellevie.domain.entities.CreditCard

/**
 * The saved cards, one row each (the selected one marked in select mode, a button to make a card
 * the default), the Google Pay row in select mode, and the add-card button.
 */
class CreditCardsView(context: Context?) : LinearLayout(context) {

    interface Listener {
        fun onCardSelected(creditCard: CreditCard)
        fun onItemClicked(creditCard: CreditCard)
        fun onAddCardClicked()
        fun onGooglePaySelected()
    }

    private var listener: Listener? = null
    private var selectMode = false
    private val progress: View
    private val emptyText: View
    private val list: LinearLayout
    private val googlePayRow: View

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's children join this view and the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_credit_cards, this, true)
        progress = findViewById(R.id.credit_cards_progress)
        emptyText = findViewById(R.id.credit_cards_empty)
        list = findViewById(R.id.credit_cards_list)
        googlePayRow = findViewById(R.id.google_pay_row)
        googlePayRow.setOnClickListener { listener?.onGooglePaySelected() }
        findViewById<View>(R.id.add_card_button).setOnClickListener { listener?.onAddCardClicked() }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) VISIBLE else GONE
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        // Google Pay shows only in select mode and only when ConfigRepository allows it.
        googlePayRow.visibility = if (selectMode && ConfigRepository.isPaymentGooglePayAllowed()) VISIBLE else GONE
    }

    fun setCreditCards(creditCards: List<CreditCard>) {
        list.removeAllViews()
        // The empty text shows only when there are no cards at all.
        emptyText.visibility = if (creditCards.isEmpty()) VISIBLE else GONE
        creditCards.forEach { card ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_credit_card, list, false)
            row.findViewById<TextView>(R.id.card_label).text = CreditCardFormatter.getLabel(card)
            row.findViewById<TextView>(R.id.card_description).text = CreditCardFormatter.getDescription(card)
            row.findViewById<View>(R.id.card_selected).visibility =
                if (selectMode && PaymentSelectionStore.selectedCard?.id == card.id) VISIBLE else GONE
            row.findViewById<View>(R.id.card_default_button).apply {
                // The default button is hidden on the current default card. Its tap calls
                // onCardSelected, while a tap anywhere else on the row calls onItemClicked.
                visibility = if (card.isDefault) GONE else VISIBLE
                setOnClickListener { listener?.onCardSelected(card) }
            }
            row.setOnClickListener { listener?.onItemClicked(card) }
            list.addView(row)
        }
    }
}
