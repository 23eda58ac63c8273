package app.resources

import com.renravia.labellevie.R

/** Color ids under the names the views read them by. */
object AppColors {
    val accentColor = R.color.accent
    val mutedColor = R.color.muted
    val primary = R.color.primary
}
