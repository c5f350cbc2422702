package examples

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Example (not part of the test run): opens a conversation in ChatActivity against the server stand-in, sends a message and prints the rows. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenExample : LiveChatTest() {
    @Test
    fun run() {
        val chat = openChat()
        server.postOperatorMessage(chat.visitorid!!, "Welcome aboard!", "Ann")
        server.postOperatorMessage(chat.visitorid!!, "How can I help?", "Ann")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("conversation_id", chat.convID)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.siq_chat_container) as ChatFragment
        await("the transcript") { fragment.messagesAdapter!!.itemCount == 2 }
        fragment.chatViewHolder.msgEditText.setText("Where can I see my boat's track?")
        fragment.sendMessage.performClick()
        await("the sent message") { fragment.messagesAdapter!!.messages.any { it.content == "Where can I see my boat's track?" && it.status.name == "Sent" } }
        val list = fragment.chatViewHolder.chatRecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        println("title: ${activity.supportActionBar?.title}")
        (list.childCount - 1 downTo 0).forEach { println("row: " + (list.getChildAt(it) as TextView).text) }
        println("server has: " + server.conversation(chat.visitorid)!!.messages.map { it.get("text").asString })
    }
}
