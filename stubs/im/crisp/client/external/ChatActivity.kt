// Stand-in for the Crisp SDK's chat screen: a plain screen naming the session it would open.
package im.crisp.client.external

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class ChatActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = listOfNotNull("Chat ${Crisp.websiteId}", Crisp.userNickname, Crisp.userEmail).joinToString("\n")
        })
    }
}
