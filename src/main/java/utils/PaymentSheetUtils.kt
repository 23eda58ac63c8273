package utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.renravia.labellevie.R
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.stripe.android.paymentsheet.PaymentSheet

/** The sheet in the app's colours. */
fun PaymentSheet.buildAppearance(context: Context): PaymentSheet.Appearance =
    PaymentSheet.Appearance(PaymentSheet.Colors(ContextCompat.getColor(context, R.color.primary)))

/** The member's e-mail, name and phone, filled in for the card. */
fun PaymentSheet.buildBillingDetails(): PaymentSheet.BillingDetails? = MemberRepository.getMember()?.let {
    PaymentSheet.BillingDetails(email = it.email, name = it.fullName(), phone = it.phone)
}

/** Google Pay, where the bootstrap config allows it. */
fun PaymentSheet.buildGooglePayConfiguration(): PaymentSheet.GooglePayConfiguration? =
    if (ConfigRepository.isPaymentGooglePayAllowed()) {
        PaymentSheet.GooglePayConfiguration(PaymentSheet.GooglePayConfiguration.Environment.Production, "FR", "EUR")
    } else null
