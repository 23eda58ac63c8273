/*
 * Checks the referral tab and the support chat launcher on MainActivity, with the TestBackend rule
 * serving member, referral and remote config data. A visitor who taps invite is sent to login and
 * shown a toast. A member signed in through signIn sees the amounts, shares texts through the
 * system chooser and toggles the godson list. sharedText reads each share back by taking the next
 * activity started from the application and unwrapping the chooser intent. The referral-code
 * refusal and the chat launch go through authViewModel and remote config directly.
 */
package com.renravia.labellevie

import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.CrispChatLauncher
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renravia.labellevie.data.repositories.ConfigRepository
import com.renravia.labellevie.data.repositories.MemberRepository
import com.renravia.labellevie.ui.MainActivity
import im.crisp.client.external.ChatActivity
import im.crisp.client.external.Crisp
import monitoring.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The referral tab (amounts, invite, share, terms, godsons) and the support chat launcher. */
@RunWith(RobolectricTestRunner::class)
class SponsorshipTest {
    @get:Rule val backend = TestBackend()

    private fun MainActivity.openSponsorshipTab() {
        // Selecting the bottom-navigation item drives the navigation. The wait also requires the
        // invite button, so the fragment's views are in place before any click.
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.sponsorshipTab
        waitUntil { navController.currentDestination?.id == R.id.sponsorshipFragment && findViewById<View>(R.id.invite_button) != null }
    }

    private fun MainActivity.signIn() {
        authViewModel.login("claire.martin@example.com", "Potager2024")
        // fetchMe is issued only after the login result has arrived. Waiting on the cached member
        // means every later check runs in a signed-in state.
        waitUntil { authViewModel.getLoginResult().value != null }
        authViewModel.fetchMe()
        waitUntil { MemberRepository.getMember() != null }
    }

    /** The text of the chooser's share intent that the app last started. */
    private fun MainActivity.sharedText(): String {
        // Each call takes the next recorded start, so two shares in a row read two different
        // chooser intents in order. The !! fails the test if the inner intent or its text is
        // missing.
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test fun aVisitorIsSentToLoginToInvite() {
        val activity = startToHome()
        activity.openSponsorshipTab()
        assertEquals(R.id.sponsorshipTab, activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        activity.findViewById<View>(R.id.invite_button).performClick()
        waitUntil { activity.navController.currentDestination?.id == R.id.loginFragment }
        // The visitor must land on the login destination, and the latest toast must carry the
        // login-required string.
        assertEquals(activity.getString(R.string.sponsorship_login_required), ShadowToast.getTextOfLatestToast())
    }

    @Test fun aMemberSeesTheAmountsSharesTheLinkAndListsTheGodsons() {
        val activity = startToHome()
        activity.signIn()
        activity.openSponsorshipTab()
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // These compare exact texts, including euro amounts and spacing, so any change to how the
        // amounts are formatted breaks these checks.
        assertEquals("Offrez 5 € à vos proches et recevez 10 € pour chaque filleul.", text(R.id.summary_text))
        assertEquals("5 € pour votre filleul dès 30 € de première commande", text(R.id.godsons_count_text))
        assertEquals("10 € pour vous", text(R.id.godparent_amount_text))
        val terms = activity.findViewById<TextView>(R.id.terms_text).text as Spanned
        // The terms text must be a Spanned holding exactly three URLSpan links.
        assertEquals(3, terms.getSpans(0, terms.length, URLSpan::class.java).size)

        activity.findViewById<View>(R.id.invite_button).performClick()
        val invite = activity.sharedText()
        assertTrue(invite, invite.contains("5 € offerts sur ta première commande (30 € minimum)"))
        // The invite text must end with a sign-up link carrying the member's code as the parrain
        // parameter. The share button sends only the code, after a colon.
        assertTrue(invite, invite.endsWith("https://www.labellevie.example/inscription?parrain=CLAIRE101"))
        activity.findViewById<View>(R.id.share_button).performClick()
        assertTrue(activity.sharedText().endsWith(": CLAIRE101"))

        val list = activity.findViewById<RecyclerView>(R.id.godsons_list)
        // The adapter is filled while the list is still GONE. The godsons button then toggles its
        // visibility on and back off.
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, list.visibility)
        activity.findViewById<View>(R.id.godsons_button).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        // Measuring at exactly 1080 wide and at most 1920 tall, then laying out to the measured
        // height, creates the row views. Only then can childCount and getChildAt be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(2, list.childCount)
        assertEquals("Julie D.", list.getChildAt(0).findViewById<TextView>(R.id.godson_name).text.toString())
        // The first godson must show the ordered status and the second the waiting status, both
        // taken from string resources.
        assertEquals(activity.getString(R.string.godson_ordered), list.getChildAt(0).findViewById<TextView>(R.id.godson_status).text.toString())
        assertEquals(activity.getString(R.string.godson_waiting), list.getChildAt(1).findViewById<TextView>(R.id.godson_status).text.toString())
        activity.findViewById<View>(R.id.godsons_button).performClick()
        assertEquals(View.GONE, list.visibility)
    }

    @Test fun aSignUpWithAnUnknownReferralCodeIsRefused() {
        val session = startToHome().authViewModel
        // Registering with an unknown referral code must fail, and the consumed event must carry
        // this message.
        session.register("nina.petit@example.com", "Jardin2024", "Nina", "INCONNU9", true)
        waitUntil { session.getRegisterResult().value != null }
        assertEquals("Code de parrainage inconnu.", session.getRegisterResult().value!!.consume())
    }

    @Test fun theSupportChatOpensWithTheMembersSession() {
        val activity = startToHome()
        activity.signIn()
        // The application started before the rule pointed remote config at the stand-in: fetch again.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // The website id comes from remote config. The launcher is built with it and given the
        // activity to start the chat.
        waitUntil { !ConfigRepository.crispWebsiteId.isNullOrEmpty() }
        CrispChatLauncher(ConfigRepository.crispWebsiteId!!).launch(activity)
        // The chat session must carry the member id 101 and the platform. Email and nickname must
        // match the signed-in member, and ChatActivity must be the started screen.
        assertEquals("local-crisp-site", Crisp.websiteId)
        assertEquals(101, Crisp.sessionData["user_id"])
        assertEquals("android", Crisp.sessionData["platform"])
        assertEquals("claire.martin@example.com", Crisp.userEmail)
        assertEquals("Claire Martin", Crisp.userNickname)
        assertEquals(ChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
