/*
 * Signs a member in, opens the gift codes screen and checks how the backend's codes are split into
 * a used list and a new list. Used rows hide their copy button, and tapping copy on a new row puts
 * that code on the clipboard. The quota explanation is checked against the format string filled
 * with 5 and 1. After the activity is recreated, the test waits for the view model's gift codes
 * value to be replaced and checks that the lists are rebuilt once, not appended to.
 */
package com.renravia.labellevie

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renravia.labellevie.data.repositories.CacheRepository
import androidx.lifecycle.ViewModelProvider
import com.renravia.labellevie.ui.giftcodes.GiftCodeViewModel
import com.renravia.labellevie.ui.giftcodes.GiftCodesActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The gift codes screen: the member's used and new codes from the backend, copy, quota text. */
@RunWith(RobolectricTestRunner::class)
class GiftCodesTest {
    @get:Rule val backend = TestBackend()

    /**
     * Reads each direct child's gift_code_text in row order; a child without that view would fail
     * with a null dereference.
     */
    private fun LinearLayout.codes() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.gift_code_text).text.toString() }

    @Test fun usedAndNewCodesAreListedAndANewCodeIsCopied() {
        startToHome().authViewModel.login("claire.martin@example.com", "Potager2024")
        // The screen is built only after login has cached a token, so its request is made as the
        // signed-in member.
        waitUntil { CacheRepository.accessToken.isNotEmpty() }
        val controller = Robolectric.buildActivity(GiftCodesActivity::class.java).setup()
        val screen = controller.get()
        // Rows are added after the backend answers, so the assertions wait for at least one
        // new-code row.
        waitUntil { screen.findViewById<LinearLayout>(R.id.codesNewLayout).childCount > 0 }
        val used = screen.findViewById<LinearLayout>(R.id.codesUsedLayout)
        val new = screen.findViewById<LinearLayout>(R.id.codesNewLayout)
        assertEquals(listOf("BIENVENUE10"), used.codes())
        assertEquals(listOf("PRINTEMPS5", "DESSERT"), new.codes())
        assertEquals(View.GONE, used.getChildAt(0).findViewById<View>(R.id.copy_button).visibility)
        assertEquals(screen.getString(R.string.secret_code_explanation3, 5, 1), screen.findViewById<TextView>(R.id.explanation).text.toString())

        new.getChildAt(1).findViewById<View>(R.id.copy_button).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("DESSERT", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The view model is taken from the activity's ViewModelProvider, so the same instance is
        // reached again after recreation.
        val codes = ViewModelProvider(screen)[GiftCodeViewModel::class.java].giftCodes()
        val firstLoad = codes.value
        val recreated = controller.recreate().get()
        // firstLoad is compared by identity, so the wait ends only when a new value object is
        // posted after recreation, even if it equals the old list.
        waitUntil { codes.value !== firstLoad }
        assertEquals(listOf("PRINTEMPS5", "DESSERT"), recreated.findViewById<LinearLayout>(R.id.codesNewLayout).codes())
        // Exactly one used row after recreation shows the earlier rows were not kept next to the
        // reloaded ones.
        assertEquals(1, recreated.findViewById<LinearLayout>(R.id.codesUsedLayout).childCount)
    }
}
