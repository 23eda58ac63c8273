package app.resources

import com.renravia.labellevie.R

/** Style ids under the names the sheets read them by. */
object ThemeRes {
    val bottomSheetTheme = R.style.BottomSheetTheme
}
