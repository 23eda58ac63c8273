/*
 * Opens the Crisp support chat. launch configures the Crisp SDK with the website id against the
 * application context, then pushes session fields describing the app, locale and signed-in member,
 * and only then starts Crisp's ChatActivity.
 */
package chat

import android.content.Context
import android.content.Intent
import com.renravia.labellevie.data.repositories.MemberRepository
import im.crisp.client.external.ChatActivity
import im.crisp.client.external.Crisp
import java.util.Locale
import app.resources.StringRes
import support.ChatLauncher
import timber.log.Timber

class CrispChatLauncher(private val websiteId: String) : ChatLauncher {

    private fun siteName(): String = "demoshop"

    private fun setVisitorInfo(context: Context) {
        Timber.d("===> setVisitorInfo")
        Crisp.setSessionString("platform", "android")
        Crisp.setSessionString("app_name", context.getString(StringRes.appName))
        Crisp.setSessionString("app_version", "v6.5.41")
        Crisp.setSessionString("language", Locale.getDefault().toLanguageTag())
        Crisp.setSessionString("site", siteName())

        // Member fields are sent only when someone is signed in; with no current member the chat
        // opens with the session strings alone.
        MemberRepository.currentMember()?.let { member ->
            Crisp.setUserEmail(member.email)
            Crisp.setUserNickname(member.fullName())
            Crisp.setSessionInt("user_id", member.userId)
        }
    }

    override fun launch(context: Context) {
        val app = context.applicationContext
        Crisp.configure(app, websiteId)
        setVisitorInfo(context)
        val chatIntent = Intent(context, ChatActivity::class.java)
        context.startActivity(chatIntent)
    }
}
