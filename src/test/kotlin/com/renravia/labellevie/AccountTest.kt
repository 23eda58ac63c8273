/*
 * Starts the app to home, then opens AccountActivity with a "screen" extra of "gift_codes". It
 * checks that the account screen shows its title, starts GiftCodesActivity without passing that
 * extra on, and finishes on back.
 */
package com.renravia.labellevie

import android.content.Intent
import com.renravia.labellevie.ui.account.AccountActivity
import com.renravia.labellevie.ui.giftcodes.GiftCodesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account container: its title, the sub-screen its extras name, back. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val backend = TestBackend()

    @Test fun theScreenExtraOpensItsSubScreenAndBackLeaves() {
        val home = startToHome()
        val intent = Intent(home, AccountActivity::class.java).putExtra("screen", "gift_codes")
        val account = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        assertEquals(account.getString(R.string.account_title), account.supportActionBar!!.title)
        // Robolectric records started intents instead of launching them; the one recorded during
        // setup must name GiftCodesActivity.
        val opened = shadowOf(account).nextStartedActivity
        assertEquals(GiftCodesActivity::class.java.name, opened.component!!.className)
        assertTrue(!opened.hasExtra("screen"))
        account.onBackPressed()
        assertTrue(account.isFinishing)
    }
}
