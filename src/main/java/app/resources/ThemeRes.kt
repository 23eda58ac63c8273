package app.resources

import com.renravia.labellevie.R

/** Style ids under the names the screens and sheets read them by. */
object ThemeRes {
    val CustomBottomSheetDialogTheme = R.style.CustomBottomSheetDialogTheme
    val bottomSheetTheme = R.style.BottomSheetTheme
}
