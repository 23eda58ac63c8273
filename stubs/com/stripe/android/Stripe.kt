// Stand-in for the Stripe Android SDK's Stripe client, which the registry does not serve
// (com.stripe:stripe-android refused). It reaches no Stripe server: it checks and keeps the key,
// and makes tokens and payment methods from cards it checks as Stripe does (number by the Luhn
// rule, expiry, security code), with local ids.
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.exception.CardException
import com.stripe.android.model.Card
import com.stripe.android.model.CardBrand
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.Token
import java.time.YearMonth
import java.util.UUID

class Stripe(@Suppress("UNUSED_PARAMETER") context: Context, private val publishableKey: String) {
    init {
        require(publishableKey.isNotBlank()) { "Invalid Publishable Key: the key is blank" }
        require(!publishableKey.startsWith("sk_")) { "Invalid Publishable Key: a secret key was given" }
    }

    /**
     * Runs the payment's next action (3-D Secure). The stand-in's authentication is never passed:
     * the intent comes back still requiring a payment method, unless a test set testNextActionStatus.
     */
    fun handleNextActionForPayment(activity: Activity, clientSecret: String) {
        val status = testNextActionStatus ?: StripeIntent.Status.RequiresPaymentMethod
        testNextActionStatus = null
        val error = if (status == StripeIntent.Status.RequiresPaymentMethod) PaymentIntent.Error("Authentification 3-D Secure non aboutie.") else null
        val result = PaymentIntentResult(PaymentIntent(clientSecret, status, error))
        Handler(Looper.getMainLooper()).post { (activity as? ResultListener)?.onPaymentResult(result) }
    }

    /** What the activity that started a next action hears (the stand-in's form of onPaymentResult). */
    fun interface ResultListener {
        fun onPaymentResult(result: PaymentIntentResult)
    }

    companion object {
        /** The status the next next-action answers; only a test sets it. */
        @JvmStatic
        var testNextActionStatus: StripeIntent.Status? = null
    }
    @JvmOverloads
    fun createCardToken(
        cardParams: CardParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<Token>,
    ) = answer(callback) {
        check(cardParams)
        Token("tok_" + id(), Card(cardParams.brand, cardParams.last4, cardParams.expMonth, cardParams.expYear))
    }

    @JvmOverloads
    fun createPaymentMethod(
        paymentMethodCreateParams: PaymentMethodCreateParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<PaymentMethod>,
    ) = answer(callback) {
        val card = paymentMethodCreateParams.card
        check(card)
        PaymentMethod("pm_" + id(), PaymentMethod.Card(card.brand, card.last4, card.expMonth, card.expYear))
    }

    private fun <T : Any> answer(callback: ApiResultCallback<T>, make: () -> T) {
        val result = runCatching(make)
        Handler(Looper.getMainLooper()).post {
            result.fold({ callback.onSuccess(it) }, { callback.onError(it as? Exception ?: Exception(it)) })
        }
    }

    private fun id() = UUID.randomUUID().toString().replace("-", "").take(24)

    private fun check(card: CardParams) {
        val digits = card.number.filter { it != ' ' }
        if (digits.length !in 12..19 || !digits.all { it.isDigit() } || !luhn(digits)) {
            throw CardException("Le numéro de carte est incorrect.", "incorrect_number")
        }
        if (card.expMonth !in 1..12) throw CardException("Le mois d'expiration de la carte est invalide.", "invalid_expiry_month")
        val year = if (card.expYear < 100) 2000 + card.expYear else card.expYear
        if (YearMonth.of(year, card.expMonth).isBefore(YearMonth.now())) {
            throw CardException("La carte a expiré.", "expired_card")
        }
        val cvc = card.cvc.orEmpty()
        val cvcLength = if (card.brand == CardBrand.AmericanExpress) 4 else 3
        if (cvc.length != cvcLength || !cvc.all { it.isDigit() }) {
            throw CardException("Le code de sécurité de la carte est invalide.", "invalid_cvc")
        }
    }

    private fun luhn(digits: String): Boolean = digits.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0
}
