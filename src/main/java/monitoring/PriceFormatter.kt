package monitoring

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/** Prices as the app shows them: French format, in euros ("12,50 €"). */
object PriceFormatter {
    fun format(price: BigDecimal): String = NumberFormat.getCurrencyInstance(Locale.FRANCE).format(price)

    /** The price, or "" without one. */
    fun formatPrice(price: BigDecimal?): String = price?.let(::format).orEmpty()

    /** The price to [scale] decimals, half up: 2.675 gives 2.68. */
    fun round(price: BigDecimal, scale: Int): BigDecimal = price.setScale(scale, RoundingMode.HALF_UP)
}
