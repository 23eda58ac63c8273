/*
 * Renders one delivery slot row. setDeliverySlot marks the row selected when its key equals the
 * slot held by CanteenRepository.Selection, sets icons and fee text from the slot's flags, and
 * takes the main label from buildSlotText. That builder starts from the trimmed text, and each
 * styling helper searches the same raw string, so match offsets equal builder offsets.
 */
package delivery

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renravia.labellevie.data.entities.DeliverySlot
import com.renravia.labellevie.data.repositories.CanteenRepository
import databinding.DeliverySlotBinding
import app.resources.AppColors
import app.resources.DrawableRes
import app.resources.ResourceIds

class DeliverySlotView : RelativeLayout {

    // region - Constructors, Binding
    private val binding: DeliverySlotBinding

    constructor (context: Context): super(context) {

        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        binding = DeliverySlotBinding.inflate(LayoutInflater.from(context), this, true)
    }
    // endregion

    private fun highlightDeliveryKeywords(
        builder: SpannableStringBuilder,
        raw: String
    ) {
        // Each pattern bolds only its first match, up to the line end; all three run, so spans may
        // overlap: in 'Retrait - entre 8h et 10h' the second covers from the dash and the third
        // from 'entre'.
        val patterns = listOf(
            Regex("(-\\s*d[ée]lai.+)", RegexOption.IGNORE_CASE),
            Regex("(-\\s*entre.+)", RegexOption.IGNORE_CASE),
            Regex("(entre.+)", RegexOption.IGNORE_CASE)
        )

        for (pattern in patterns) {
            pattern.find(raw)?.let { match ->
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    match.range.first,
                    match.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun strikeThroughFee(
        builder: SpannableStringBuilder,
        raw: String
    ) {
        // Matches the first bracket opening with '(+', e.g. '(+4,90 €)' in 'Retrait (+4,90 €)';
        // range.last is inclusive, hence the +1 for the span end.
        val feePattern = Regex("\\(\\+[^\\)]+\\)")

        feePattern.find(raw)?.let { match ->
            val start = match.range.first
            val end = match.range.last + 1

            builder.setSpan(
                StrikethroughSpan(),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val color = ContextCompat.getColor(context, AppColors.struckFee)
            builder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun highlightOffert(
        builder: SpannableStringBuilder,
        raw: String,
        offertText: String?
    ) {
        // A null or blank label falls back to 'Offert'; escaping keeps a custom label's characters
        // literal, and case is ignored when searching.
        val label = if (offertText.isNullOrBlank()) "Offert" else offertText
        val pattern = Regex(Regex.escape(label), RegexOption.IGNORE_CASE)

        pattern.find(raw)?.let { match ->
            val start = match.range.first
            val end = match.range.last + 1

            val green = ContextCompat.getColor(context, AppColors.offertHighlight)
            builder.setSpan(
                ForegroundColorSpan(green),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun buildSlotText(deliverySlot: DeliverySlot): CharSequence {
        val raw = deliverySlot.text?.trim().orEmpty()
        if (raw.isEmpty()) return ""

        val builder = SpannableStringBuilder(raw)

        highlightDeliveryKeywords(builder, raw)

        // A null isOffert counts as false, so only an explicit true adds the strike and offer
        // spans.
        if (deliverySlot.isOffert == true) {
            strikeThroughFee(builder, raw)
            highlightOffert(builder, raw, deliverySlot.offertText)
        }

        return builder
    }

    fun setDeliverySlot(deliverySlot: DeliverySlot) {
        val slot = CanteenRepository.Selection.selectedSlot()
        // With nothing selected, slot?.key is null, so the row is marked selected only if this
        // slot's key is null too.
        val selected = slot?.key == deliverySlot.key

        binding.root.setBackgroundResource(DrawableRes.deliverySlotBackground)
        binding.root.isSelected = selected
        findViewById<ImageView>(ResourceIds.selectedIcon)?.visibility = if (selected) VISIBLE else GONE
        findViewById<ImageView>(ResourceIds.unselectedIcon)?.visibility = if (!selected) VISIBLE else GONE

        binding.slotText.text = buildSlotText(deliverySlot)
        findViewById<TextView>(ResourceIds.pickupText)?.apply {
            text = deliverySlot.pickupInfo ?: deliverySlot.pickupText
        }

        val isAnnouncement = deliverySlot.isAnnouncement
        val speed: Boolean = deliverySlot.isSpeed.let { it == true }
        // Announcements hide both type icons while keeping their space; otherwise exactly one of
        // standard or speed shows.
        findViewById<ImageView>(ResourceIds.standardIcon)?.visibility = if (speed || isAnnouncement) INVISIBLE else VISIBLE
        findViewById<ImageView>(ResourceIds.speedIcon)?.visibility = if (speed && !isAnnouncement) VISIBLE else INVISIBLE

        findViewById<TextView>(ResourceIds.feeText)?.apply {
            // Free shipping shows 'Offert' before any fee check, a null fee shows nothing, and any
            // other fee shows its string form plus ' €'; announcements then blank the text
            // regardless.
            if (deliverySlot.isFreeShipping) {
                text = "Offert"
            } else if (deliverySlot.fee == null) {
                text = ""
            } else text = "${deliverySlot.fee} €"
            if (isAnnouncement) {
                text = ""
            }
        }
    }
}
