/*
 * Drives the live-chat UI under Robolectric against the base class's server: two operator messages
 * are posted, ChatActivity opens on that conversation, and a visitor message is typed and sent,
 * with each step waiting on the fragment's adapter. The rows, the title and the server's
 * transcript are then printed, and the decor view is rendered to a PNG.
 */
package examples

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Example (not part of the test run): opens a conversation in ChatActivity against the server stand-in, sends a message, prints the rows and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // Runs pending main-looper work such as layout, so the list children read below exist.
        shadowOf(Looper.getMainLooper()).idle()
        println("title: ${activity.supportActionBar?.title}")
        (list.childCount - 1 downTo 0).forEach { println("row: " + (list.getChildAt(it) as TextView).text) }
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, so a decor view that was never laid out
        // gives a 1x1 image instead.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and opening fails if target is missing;
        // PNG ignores the quality of 100.
        File("target/chat-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/chat-screen.png (${bitmap.width}x${bitmap.height})")
        println("server has: " + server.conversation(chat.visitorid)!!.messages.map { it.get("text").asString })
    }
}
