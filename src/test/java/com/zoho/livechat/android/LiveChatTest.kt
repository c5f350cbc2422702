package com.zoho.livechat.android

import android.os.Looper
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.stub.ChatServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app's init provider and the server stand-in on a free port, and points the app at it. */
abstract class LiveChatTest {
    lateinit var server: ChatServer

    @Before
    fun startServer() {
        Robolectric.setupContentProvider(MobilistenInitProvider::class.java) // the system starts it with the app
        server = ChatServer().start()
        // Every ApiClient request after this goes to the local ChatServer started for this test.
        ApiClient.baseUrl = server.url
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [condition] holds. */
    fun await(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The looper runs before each check, so work posted to the main thread can make the
            // condition true.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Fails with the awaited [what] once timeoutMs has passed. The 10 ms sleeps let
            // background threads progress.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** A chat started on the server with an operator attending. */
    fun openChat(acknowledgementKey: String = "ack1"): SalesIQChat = runBlocking {
        // runBlocking holds the test until the server answers, and data is the chat it started.
        ConversationsRepository.getInstance().startNewConversation(acknowledgementKey, "1", true, false, "op@example.com", "op1", null).data
    }
}
