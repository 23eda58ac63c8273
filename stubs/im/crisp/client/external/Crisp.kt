// Stand-in for the Crisp chat SDK (im.crisp.client), which the registry does not serve. It
// connects to no chat service: it keeps the website id, the session values and the user's
// e-mail and nickname, which its ChatActivity shows.
package im.crisp.client.external

import android.content.Context

object Crisp {
    var websiteId: String? = null
        private set
    val sessionData = linkedMapOf<String, Any>()
    var userEmail: String? = null
        private set
    var userNickname: String? = null
        private set

    /** A new website id starts a new session. */
    fun configure(context: Context, websiteId: String) {
        if (websiteId != this.websiteId) {
            sessionData.clear()
            userEmail = null
            userNickname = null
        }
        this.websiteId = websiteId
    }

    fun setSessionString(key: String, value: String) { sessionData[key] = value }

    fun setSessionInt(key: String, value: Int) { sessionData[key] = value }

    fun setUserEmail(email: String) { userEmail = email }

    fun setUserNickname(nickname: String) { userNickname = nickname }
}
