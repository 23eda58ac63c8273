package com.renravia.labellevie.ui

import android.app.Activity
import com.renravia.labellevie.ui.giftcodes.GiftCodesActivity

/** The account screens that are activities of their own, by the activity that shows each. */
sealed class Destination2(val activity: Class<out Activity>) {
    class GiftCodes : Destination2(GiftCodesActivity::class.java)
}
