package resources

import com.renravia.labellevie.R

/** Animations of the category page's child fragment. */
object AnimationResources {
    val enter = R.anim.fade_in
    val exit = R.anim.fade_out
}

/** Backgrounds of the quantity buttons. */
object DrawableResources {
    val quantityZero = R.drawable.quantity_zero
    val quantityNonZero = R.drawable.quantity_non_zero
}

/** The quantity buttons' XML attributes. */
object StyleableResources {
    val productQuantityButtonsLgep: IntArray = R.styleable.ProductQuantityButtonsLgep
    val quantity = R.styleable.ProductQuantityButtonsLgep_quantity
    val quantityFontSize = R.styleable.ProductQuantityButtonsLgep_quantityFontSize
    val buttonFontSize = R.styleable.ProductQuantityButtonsLgep_buttonFontSize
    val fixedHeight = R.styleable.ProductQuantityButtonsLgep_fixedHeight
    val fixedWidth = R.styleable.ProductQuantityButtonsLgep_fixedWidth
}
