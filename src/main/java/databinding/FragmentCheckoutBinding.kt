/*
 * Binds the checkout fragment: toolbars, cart list, ustensil options, promo code, address, slot
 * and payment selectors, switches, price lines and the checkout button with its loader. Every
 * field is looked up in the constructor, in declaration order, from the one root. The back toolbar
 * gets its own nested binding. ToolbarBackBinding wraps any view that contains a btn_back.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renravia.labellevie.R

/** View binding of layout/fragment_checkout.xml. */
class FragmentCheckoutBinding private constructor(val root: View) {
    /**
     * Wraps the view with id toolbar_back, so btn_back is searched inside that view only; if
     * toolbar_back is missing, passing null to the constructor fails.
     */
    val toolbarBack: ToolbarBackBinding = ToolbarBackBinding(root.findViewById(R.id.toolbar_back))
    /**
     * Types are written in full; each is a cast target, so a layout view of another class throws
     * ClassCastException here.
     */
    val toolbarCheckout: com.renravia.labellevie.ui.components.ToolbarCheckout = root.findViewById(R.id.toolbar_checkout)
    val scrollView: android.widget.ScrollView = root.findViewById(R.id.scroll_view)
    val checkoutContent: android.widget.LinearLayout = root.findViewById(R.id.checkout_content)
    val emptyCart: android.widget.TextView = root.findViewById(R.id.empty_cart)
    val btnClearCart: android.widget.TextView = root.findViewById(R.id.btn_clear_cart)
    /**
     * The property name differs from its id, cart_products_container; layout edits must keep the
     * id.
     */
    val productsContainer: android.widget.LinearLayout = root.findViewById(R.id.cart_products_container)
    /**
     * The ustensil section, its switch, unit price, and remove, count and add controls are six
     * separate lookups, each required to exist.
     */
    val ustensilSection: android.widget.LinearLayout = root.findViewById(R.id.ustensil_section)
    val switchUstensil: androidx.appcompat.widget.SwitchCompat = root.findViewById(R.id.switch_ustensil)
    val ustensilUnitPrice: android.widget.TextView = root.findViewById(R.id.ustensil_unit_price)
    val btnUstensilRemove: android.widget.TextView = root.findViewById(R.id.btn_ustensil_remove)
    val ustensilQuantity: android.widget.TextView = root.findViewById(R.id.ustensil_quantity)
    val btnUstensilAdd: android.widget.TextView = root.findViewById(R.id.btn_ustensil_add)
    val onboardingPromoCode: com.renravia.labellevie.ui.components.onboarding.promocodes.OnboardingPromoCodeView = root.findViewById(R.id.onboarding_promo_code)
    val promoCodeInput: android.widget.EditText = root.findViewById(R.id.promo_code_input)
    val btnPromoCode: android.widget.Button = root.findViewById(R.id.btn_promo_code)
    val promoCodeError: android.widget.TextView = root.findViewById(R.id.promo_code_error)
    /**
     * Four SelectorRowView fields: address, shipping time, payment method and the tr digital row.
     */
    val selectAddress: com.renravia.labellevie.ui.components.SelectorRowView = root.findViewById(R.id.select_address)
    val selectShippingTime: com.renravia.labellevie.ui.components.SelectorRowView = root.findViewById(R.id.select_shipping_time)
    val switchTranquility: androidx.appcompat.widget.SwitchCompat = root.findViewById(R.id.switch_tranquility)
    val switchGiftMessage: androidx.appcompat.widget.SwitchCompat = root.findViewById(R.id.switch_gift_message)
    val giftMessageInput: android.widget.EditText = root.findViewById(R.id.gift_message_input)
    val paymentMethodTitle: android.widget.TextView = root.findViewById(R.id.payment_method_title)
    val selectPaymentMethod: com.renravia.labellevie.ui.components.SelectorRowView = root.findViewById(R.id.select_payment_method)
    /**
     * selectLegacyPayment is a plain TextView, unlike the selector rows around it.
     */
    val selectLegacyPayment: android.widget.TextView = root.findViewById(R.id.select_legacy_payment)
    val selectTrDigital: com.renravia.labellevie.ui.components.SelectorRowView = root.findViewById(R.id.select_tr_digital)
    val trDigitalActions: android.widget.LinearLayout = root.findViewById(R.id.tr_digital_actions)
    val btnModifyTrDigital: android.widget.TextView = root.findViewById(R.id.btn_modify_tr_digital)
    val btnDeleteTrDigital: android.widget.TextView = root.findViewById(R.id.btn_delete_tr_digital)
    val switchOptin: androidx.appcompat.widget.SwitchCompat = root.findViewById(R.id.switch_optin)
    /**
     * The price summary has label and value pairs for the cart discount, promo discount and
     * shipping fee; subtotal and total have only a value field.
     */
    val subtotalValue: android.widget.TextView = root.findViewById(R.id.subtotal_value)
    val cartDiscountLabel: android.widget.TextView = root.findViewById(R.id.cart_discount_label)
    val cartDiscountValue: android.widget.TextView = root.findViewById(R.id.cart_discount_value)
    val promoDiscountLabel: android.widget.TextView = root.findViewById(R.id.promo_discount_label)
    val promoDiscountValue: android.widget.TextView = root.findViewById(R.id.promo_discount_value)
    val shippingFeeLabel: android.widget.TextView = root.findViewById(R.id.shipping_fee_label)
    val shippingFeeValue: android.widget.TextView = root.findViewById(R.id.shipping_fee_value)
    val totalValue: android.widget.TextView = root.findViewById(R.id.total_value)
    val shippingFeeWarning: android.widget.TextView = root.findViewById(R.id.shipping_fee_warning)
    val checkoutActions: android.widget.LinearLayout = root.findViewById(R.id.checkout_actions)
    val btnCheckout: android.widget.Button = root.findViewById(R.id.btn_checkout)
    val progressLoader: android.widget.ProgressBar = root.findViewById(R.id.progress_loader)
    val progressMessage: android.widget.TextView = root.findViewById(R.id.progress_message)

    companion object {
        // With attachToParent true, inflate returns parent, so root is the parent and every lookup
        // above searches all of it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCheckoutBinding =
            FragmentCheckoutBinding(inflater.inflate(R.layout.fragment_checkout, parent, attachToParent))
    }
}

/** View binding of layout/toolbar_back.xml. */
class ToolbarBackBinding(val root: View) {
    /**
     * Takes an existing view instead of inflating; btn_back is searched only inside it, and a
     * missing one fails construction.
     */
    val btnBack: View = root.findViewById(R.id.btn_back)
}
