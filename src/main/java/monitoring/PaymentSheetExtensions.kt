package monitoring

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import app.resources.AppColors
import com.renravia.labellevie.data.repositories.MemberRepository
import com.stripe.android.paymentsheet.PaymentSheet

/** The sheet in the app's primary colour. */
fun PaymentSheet.buildAppearance(context: Context): PaymentSheet.Appearance =
    PaymentSheet.Appearance(colorsLight = PaymentSheet.Colors(primary = ContextCompat.getColor(context, AppColors.primary)))

/** The signed-in member's name and e-mail, filled in the sheet. */
fun PaymentSheet.buildBillingDetails(): PaymentSheet.BillingDetails {
    val member = MemberRepository.getMember()
    return PaymentSheet.BillingDetails(email = member?.email, name = member?.fullName())
}

/** Opens the card component sheet from [fragment]. */
fun navigateToCheckout(fragment: Fragment, directions: NavDirections) {
    fragment.navigateToDirections(directions)
}
