/*
 * Exercises ChatViewModel's edge rules against the stub ChatServer held in server: paging a
 * transcript from the top, which sync failures show a toast, the multiple-chat restriction, the
 * upload limit on retry, feedback card expiry and joining failed messages into one. Each test
 * drives one ViewModel, waits with await for a callback or for stored state, and then checks local
 * storage through CursorUtility and what the stub received. Clearing the store after each test
 * ends the ViewModel's work before the next test starts.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.api.GetAppStatus
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase.MessageSyncType
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules and error paths under ChatViewModel's jobs. */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelRulesTest : LiveChatTest() {
    private val store = ViewModelStore()
    /**
     * The ViewModel is created lazily from the test's own store, so store.clear() in tearDown runs
     * its onCleared and cancels its viewModelScope.
     */
    private val viewModel by lazy { ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = store })[ChatViewModel::class.java] }

    @After
    fun tearDown() = store.clear()

    /**
     * Turns the callback-style sync into a blocking call: "ack1" goes in as the conversation id
     * and the given conversationId in the visitor position, and the callback's Boolean is returned
     * once await sees it set.
     */
    private fun sync(conversationId: String?, chatId: String, syncType: MessageSyncType = MessageSyncType.Top): Boolean {
        var result: Boolean? = null
        viewModel.syncMessagesTranscript("ack1", conversationId, chatId, null, syncType = syncType) { result = it }
        await("sync") { result != null }
        return result!!
    }

    @Test
    fun topSyncPagesOlderMessagesUntilAllAreReceived() {
        val chat = openChat()
        // With 51 messages m0..m50 posted, the first top sync stores only m1..m50 and leaves the
        // all-received flag false, and the second sync brings in m0 and sets it.
        repeat(51) { server.postOperatorMessage(chat.visitorid!!, "m$it") }

        assertTrue(sync(chat.visitorid, chat.chid))
        assertEquals((1..50).map { "m$it" }, CursorUtility.getMessages(chat.chid).map { it.content })
        assertFalse(viewModel.messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop)

        assertTrue(sync(chat.visitorid, chat.chid))
        assertEquals("m0", CursorUtility.getMessages(chat.chid).first().content)
        assertTrue(viewModel.messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop)
    }

    @Test
    fun syncFailuresReportFalseAndToastUnlessTheConversationIsUnknown() {
        val chat = openChat()
        // An unknown conversation id still reports false, but no toast may follow it.
        assertFalse(sync("unknown", chat.chid))
        // The sleep gives any late toast time to be posted before the count is read.
        Thread.sleep(100)
        await("toasts") { true }
        assertEquals(0, ShadowToast.shownToastCount())

        // With the server stopped, the bottom sync fails and must show the generic error toast.
        server.stop()
        assertFalse(sync(chat.visitorid, chat.chid, MessageSyncType.Bottom))
        await("toast") { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        // server is reassigned to a freshly started stub because the one above was stopped.
        server = com.zoho.livechat.stub.ChatServer().start()
    }

    @Test
    fun multipleChatsAreRestrictedOnlyWhileOneIsOpenAndTheAppSaysSo() {
        val chat = openChat()
        fun restricted(): Boolean {
            var result: Boolean? = null
            viewModel.isMultipleChatRestrictedAsync { result = it }
            await("check") { result != null }
            return result!!
        }
        assertFalse(restricted())
        // The restriction only applies after the stub's app status carries the flag and
        // GetAppStatus has fetched it again.
        server.appStatus.addProperty("restrict_multiple_chats", true)
        GetAppStatus(null).run()
        assertTrue(restricted())
        // Once the open chat is stored with status 4, the check returns false again, even though
        // the app flag is still set.
        CursorUtility.syncConversation(chat.apply { status = 4 })
        assertFalse(restricted())
    }

    @Test
    fun retryOfAFileOverTheUploadLimitSendsNothing() {
        val chat = openChat()
        // setLength gives the temporary file its size without writing any content.
        val file = File.createTempFile("big", ".bin").apply { RandomAccessFile(this, "rw").use { it.setLength(51_200_001) } }
        // The message is stored as failed with tmpPath pointing at the oversized file, which is
        // what the retry picks up.
        val message = Message(chat.chid, "1", "1", extras = Message.Extras(tmpPath = file.path), status = Message.Status.Failure)
        runBlocking { viewModel.addMessage(message) }

        var fileTooLarge: Boolean? = null
        // The callback receives true for a file that is too large, and the stub must receive no
        // message at all.
        viewModel.retrySendingMessage(message) { fileTooLarge = it }
        await("callback") { fileTooLarge != null }
        assertTrue(fileTooLarge!!)
        assertTrue(server.conversation(chat.visitorid)!!.messages.isEmpty())
    }

    @Test
    fun feedbackCardsExpireOnlyInClosedChatsAfterTheirTime() {
        val chat = openChat()
        // Making this chat the current conversation lets isFeedbackExpired check it.
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        val now = System.currentTimeMillis()
        // The feedback card's clientTime is two days (2 × 86,400,000 ms) in the past.
        val old = Message(chat.chid, "f1", "f1", messageType = Message.Type.Feedback, clientTime = now - 2 * 86_400_000)
        runBlocking { viewModel.addMessage(old, addPreviousMessageTime = false) }
        // While the chat keeps its opening status, even the old card does not count as expired.
        assertFalse(runBlocking { viewModel.isFeedbackExpired() })

        CursorUtility.syncConversation(chat.apply { status = 4 })
        assertTrue(runBlocking { viewModel.isFeedbackExpired() })
        // A fresh card f2, stamped now, is added so that deleting expired cards must keep it and
        // remove only f1.
        runBlocking { viewModel.addMessage(old.copy(id = "f2", clientTime = now)) }
        viewModel.deleteFeedbackCardsIfExpired(chat.chid)
        await("old card deleted") { CursorUtility.getMessages(chat.chid).map { it.id } == listOf("f2") }
    }

    @Test
    fun sendAllAsSingleMessageJoinsTheMessages() {
        val chat = openChat()
        // Both messages are stored as failed, which sendAllAsSingleMessage takes as input.
        val messages = listOf("a", "b").map { Message(chat.chid, it, it, content = it, status = Message.Status.Failure) }
        runBlocking { messages.forEach { viewModel.addMessage(it) } }

        viewModel.sendAllAsSingleMessage(chat.convID, chat.chid, LiveChatUtil.getAnnonID(), messages)
        // The two stored messages must collapse into one with Sent status, and the stub's text is
        // their contents joined by a newline.
        await("sent") { CursorUtility.getMessages(chat.chid).singleOrNull()?.status == Message.Status.Sent }
        assertEquals("a\nb", server.conversation(chat.visitorid)!!.messages.single().get("text").asString)
    }
}
