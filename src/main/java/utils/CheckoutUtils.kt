package utils

import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView
import android.graphics.Rect
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDirections
import monitoring.PriceFormatter
import monitoring.navigateSafely
import monitoring.navigateToDirections
import java.math.BigDecimal

/** The cart's messages to the user. */
object CartMessages {
    class Message(val text: String)

    /** Products taken out of the cart for want of stock, by name with the quantity taken out. */
    fun outOfStock(removed: Map<String, Int>): Message =
        Message("Produits retirés faute de stock :\n" + removed.entries.joinToString("\n") { "- ${it.key} (${it.value})" })
}

fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** 12.5 as "12,50 €". */
fun Double.toFormattedPrice(): String = PriceFormatter.format(BigDecimal.valueOf(this))

fun BigDecimal.toPriceString(): String = PriceFormatter.format(this)

/** The position of the checked button among the group's children; -1 when none is checked. */
fun RadioGroup.getCheckedIndex(): Int = indexOfChild(findViewById(checkedRadioButtonId))

/** [child] shows, at least partly, in the scroll view's visible part. */
fun ScrollView.isChildVisible(child: View?): Boolean {
    if (child == null || !child.isShown) return false
    val bounds = Rect()
    getHitRect(bounds)
    return child.getLocalVisibleRect(bounds)
}

/** A French phone number: 10 digits starting with 0, or +33 and 9 digits. */
fun String.isValidPhoneNumber(): Boolean = replace(" ", "").matches(Regex("^(0[1-9]\\d{8}|\\+33[1-9]\\d{8})$"))

fun Fragment.navigateSafe(directions: NavDirections) = navigateToDirections(directions)

fun FragmentActivity.navigateTo(destinationId: Int) = navigateSafely(destinationId)
