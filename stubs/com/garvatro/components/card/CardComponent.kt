// Stand-in for the Checkout.com Flow for mobile Android components (com.checkout:checkout-android-components,
// here under the app's package com.garvatro.components), which the registry does not serve.
// The card form takes a number, an expiry (MM/AA) and a security code; on its button it checks
// them (number by the Luhn rule, expiry not past, code length for the brand), tokenizes the card
// locally, then submits the payment session with the token to Checkout's API
// (CheckoutComponentsFactory.apiUrl): success gives the payment id, a refusal an error.
package com.garvatro.components.card

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.garvatro.components.core.CheckoutComponentsFactory
import com.garvatro.components.interfaces.api.PaymentMethodComponent
import com.garvatro.components.interfaces.component.CheckoutComponentConfiguration
import com.garvatro.components.interfaces.error.CheckoutError
import com.garvatro.components.interfaces.localisation.ComponentTranslationKey
import com.garvatro.components.interfaces.model.CardMetadata
import com.garvatro.components.interfaces.model.ComponentName
import com.garvatro.components.interfaces.model.TokenDetails
import com.garvatro.components.interfaces.model.TokenizationResult
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.YearMonth
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Of its configuration, this stub reads only the public key, payment session, locale, translations
 * and callback, so appearance and componentOptions change nothing on the form, whereas the
 * Checkout.com SDK styles its form from the appearance and sets it up from the component options.
 */
class CardComponent(private val config: CheckoutComponentConfiguration) : PaymentMethodComponent {

    override val name = ComponentName("card")

    private val main = Handler(Looper.getMainLooper())
    private val callback get() = config.componentCallback
    private val texts = config.locale?.let { config.translations[it] }.orEmpty()

    lateinit var numberInput: EditText
        private set
    lateinit var expiryInput: EditText
        private set
    lateinit var cvcInput: EditText
        private set
    lateinit var errorText: TextView
        private set
    lateinit var payButton: Button
        private set

    private fun text(key: ComponentTranslationKey, default: String) = texts[key] ?: default

    override fun provideView(container: ViewGroup): View {
        val context = container.context
        numberInput = EditText(context).apply { hint = text(ComponentTranslationKey.CardNumber, "Card number") }
        expiryInput = EditText(context).apply { hint = text(ComponentTranslationKey.CardExpiryDate, "MM/YY") }
        cvcInput = EditText(context).apply { hint = text(ComponentTranslationKey.CardSecurityCode, "CVV") }
        errorText = TextView(context).apply { visibility = View.GONE }
        payButton = Button(context).apply {
            text = text(ComponentTranslationKey.PayButtonPay, "Pay")
            setOnClickListener { submit() }
        }
        numberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                callback?.onChange?.invoke(this@CardComponent)
            }
        })
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(numberInput, expiryInput, cvcInput, errorText, payButton).forEach { addView(it) }
        }
        main.post { callback?.onReady?.invoke(this) }
        return form
    }

    /** The error of the form, or null when the card can be tokenized. */
    private fun validate(number: String, expiry: YearMonth?, cvc: String): String? {
        val required = text(ComponentTranslationKey.FormRequired, "This field is required")
        if (number.isEmpty() || expiryInput.text.isBlank() || cvc.isEmpty()) return required
        if (number.length !in 12..19 || !number.all { it.isDigit() } || !luhn(number)) {
            return text(ComponentTranslationKey.CardNumberInvalid, "Numéro de carte invalide")
        }
        if (expiry == null || expiry.isBefore(YearMonth.now())) {
            return text(ComponentTranslationKey.CardExpiryDateInvalid, "Date d'expiration invalide")
        }
        if (cvc.length != (if (scheme(number) == "amex") 4 else 3) || !cvc.all { it.isDigit() }) {
            return text(ComponentTranslationKey.CardSecurityCodeInvalid, "Code de sécurité invalide")
        }
        return null
    }

    private fun submit() {
        val number = numberInput.text.toString().filter { it != ' ' }
        val cvc = cvcInput.text.toString().trim()
        val expiry = Regex("(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})").matchEntire(expiryInput.text.toString().trim())?.let {
            val month = it.groupValues[1].toInt()
            val year = it.groupValues[2].toInt().let { y -> if (y < 100) 2000 + y else y }
            if (month in 1..12) YearMonth.of(year, month) else null
        }
        val error = validate(number, expiry, cvc)
        errorText.text = error
        errorText.visibility = if (error == null) View.GONE else View.VISIBLE
        if (error != null || expiry == null) return
        payButton.isEnabled = false
        payButton.text = text(ComponentTranslationKey.PayButtonPaymentProcessing, "Processing...")
        callback?.onSubmit?.invoke(this)
        // The token is built on the device from a random UUID, unlike the Checkout.com SDK, which
        // gets the card token from Checkout's tokenization service.
        val details = TokenDetails("tok_" + UUID.randomUUID().toString().replace("-", ""), scheme(number), number.takeLast(4), expiry.monthValue, expiry.year)
        callback?.onTokenized?.invoke(TokenizationResult("card", details, CardMetadata(number.take(8), details.scheme)))
        thread { submitPaymentSession(details, number.take(6)) }
    }

    /** Submits the payment session with the token; the answer comes back on the main thread. */
    private fun submitPaymentSession(details: TokenDetails, bin: String) {
        val outcome = runCatching {
            val url = CheckoutComponentsFactory.apiUrl ?: throw CheckoutError("network_error", "Checkout API unreachable")
            // The address comes from apiUrl alone and environment is never read, whereas the
            // Checkout.com SDK picks its sandbox or production endpoint from the environment.
            val connection = URL(url + "payment-sessions/" + config.paymentSession.id + "/submit").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", "Bearer " + config.publicKey)
            val body = JSONObject().put("session_secret", config.paymentSession.paymentSessionSecret).put("token", details.token)
                .put("scheme", details.scheme).put("last4", details.last4).put("bin", bin)
                .put("expiry_month", details.expiryMonth).put("expiry_year", details.expiryYear)
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val ok = connection.responseCode in 200..299
            val answer = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().readText())
            if (!ok) throw CheckoutError(answer.optString("error_type", "payment_failed"), answer.optString("message", "Payment failed"))
            answer.getString("id")
        }
        main.post {
            payButton.isEnabled = true
            payButton.text = text(ComponentTranslationKey.PayButtonPay, "Pay")
            outcome.fold(
                { callback?.onSuccess?.invoke(this, it) },
                { callback?.onError?.invoke(this, it as? CheckoutError ?: CheckoutError("network_error", it.message ?: "")) },
            )
        }
    }

    private fun scheme(number: String): String = when {
        number.startsWith("4") -> "visa"
        (number.take(2).toIntOrNull() ?: 0) in 51..55 || (number.take(4).toIntOrNull() ?: 0) in 2221..2720 -> "mastercard"
        number.startsWith("34") || number.startsWith("37") -> "amex"
        else -> "unknown"
    }

    private fun luhn(digits: String): Boolean = digits.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0
}
