package utils

import android.content.Context
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.stripe.android.paymentsheet.PaymentSheet
import monitoring.buildAppearance as sheetAppearance
import monitoring.buildBillingDetails as sheetBillingDetails

/** The sheet in the app's colours, as monitoring builds it. */
fun PaymentSheet.buildAppearance(context: Context): PaymentSheet.Appearance = sheetAppearance(context)

/** The member's e-mail and name, filled in for the card, as monitoring builds them. */
fun PaymentSheet.buildBillingDetails(): PaymentSheet.BillingDetails? = sheetBillingDetails()

/** Google Pay, where the bootstrap config allows it. */
fun PaymentSheet.buildGooglePayConfiguration(): PaymentSheet.GooglePayConfiguration? =
    if (ConfigRepository.isPaymentGooglePayAllowed()) {
        PaymentSheet.GooglePayConfiguration(PaymentSheet.GooglePayConfiguration.Environment.Production, "FR", "EUR")
    } else null
