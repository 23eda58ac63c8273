package app.resources

import com.renravia.labellevie.R

/** Color ids under the names the views read them by. */
object AppColors {
    val accentColor = R.color.accent
    val mutedColor = R.color.muted
    val struckFee = R.color.struck_fee
    val offertHighlight = R.color.offert_highlight
    val highlight = R.color.highlight
    val primary = R.color.primary
}
