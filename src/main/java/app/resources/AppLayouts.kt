package app.resources

import com.renravia.labellevie.R

/** Layout ids under the names the code reads them by; the product grid's rows use them as view types. */
object AppLayouts {
    val headerLayout = R.layout.bam_header
    val dividerLayout = R.layout.bam_divider
    val formulaLayout = R.layout.bam_formula
    val footerLayout = R.layout.bam_footer
    val productLayout = R.layout.bam_product
    val productImage = R.layout.product_image
    val addressListBottomSheet = R.layout.address_list_bottom_sheet
    val spinnerItem = R.layout.spinner_item
}
