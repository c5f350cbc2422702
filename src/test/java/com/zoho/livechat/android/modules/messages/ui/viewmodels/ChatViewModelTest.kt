/*
 * Covers ChatViewModel's main jobs end to end against the stub chat server: loading and syncing a
 * conversation, sending, editing, replying, retrying and deleting messages, starting, missing and
 * triggering chats, drafts and read receipts, and sending logs as a file. setUp builds a fresh
 * ViewModel from a private ViewModelStore and records every "receivelivechat" broadcast so tests
 * can check what the ViewModel announced. Tests call a ViewModel method, wait with await until
 * local storage, a state flow, a callback or the broadcasts show the outcome, and then compare
 * against what the stub server holds. tearDown clears the store, which ends the ViewModel's scope.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.api.GetAppStatus
import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase.MessageSyncType
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.FileDownloader
import com.zoho.livechat.android.utils.LiveChatUtil
import java.net.URL
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest : LiveChatTest() {
    private val store = ViewModelStore()
    /**
     * Rebuilt in setUp for every test, so no state flows or flags carry over between tests.
     */
    private lateinit var viewModel: ChatViewModel
    /**
     * Collects every intent the receiver gets, in arrival order; tests search it for specific
     * extras.
     */
    private val broadcasts = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            broadcasts += intent
        }
    }

    @Before
    fun setUp() {
        viewModel = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = store })[ChatViewModel::class.java]
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, IntentFilter("receivelivechat"))
    }

    @After
    fun tearDown() = store.clear()

    /**
     * Reads the chat's messages as stored locally, not the ViewModel's flows.
     */
    private fun messages(chat: SalesIQChat) = CursorUtility.getMessages(chat.chid)

    /**
     * Sends a text and waits until the stored message with that client id has left Sending, so the
     * returned message is either Sent or Failure.
     */
    private fun send(chat: SalesIQChat, text: String, clientMessageId: String): Message {
        viewModel.sendMessage(chat.convID, chat.chid, LiveChatUtil.getAnnonID(), text, clientMessageId = clientMessageId)
        await("$text sent") { messages(chat).any { it.id == clientMessageId && it.status != Message.Status.Sending } }
        return messages(chat).first { it.id == clientMessageId }
    }

    /**
     * Copies the stub's message list while holding its monitor, the same lock the tests take
     * before changing stub state, so assertions read a fixed snapshot.
     */
    private fun serverMessages(chat: SalesIQChat) = synchronized(server) { server.conversation(chat.visitorid)!!.messages.toList() }

    @Test
    fun setAndRefreshCurrentConversationDataEmitsStoredAndSyncedMessages() {
        val chat = openChat()
        runBlocking { viewModel.addMessage(Message(chat.chid, "local1", "local1", content = "stored here", clientTime = 1)) }
        server.postOperatorMessage(chat.visitorid!!, "Hello from the server")

        // Diffing the application scope's child jobs before and after the call isolates the jobs
        // that setAndRefreshCurrentConversationData started there.
        val appJobs = { MobilistenCoroutine.applicationScope.coroutineContext[Job]!!.children.toSet() }
        val before = appJobs()
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        val started = appJobs() - before
        // An initial bottom sync pulls the operator's message from the server while the stored
        // message is already being emitted.
        viewModel.syncMessagesTranscript(chat.convID, chat.visitorid, chat.chid, chat.rchatid, isInitialCall = true, syncType = MessageSyncType.Bottom)

        // The stored message, with clientTime 1, must come before the synced one in the emitted
        // list.
        await("both messages") { viewModel.messagesStateFlow.value.map { it.content } == listOf("stored here", "Hello from the server") }
        await("initial call completed") { viewModel.isInitialTranscriptCallCompleted }
        // After the store is cleared, every job started above must stop, even though they run on
        // the application scope.
        store.clear()
        await("the screen's work ending with it") { started.none { it.isActive } }
    }

    @Test
    fun sendMessageStoresAndSendsItAndEditsAndRepliesNameTheirMessage() {
        val chat = openChat()
        val sent = send(chat, "Hi", "1")
        assertEquals(Message.Status.Sent, sent.status)
        assertEquals(serverMessages(chat).single().get("id").asString, sent.uniqueID)

        // Setting currentEditMessage turns the next sendMessage into an edit of that message
        // rather than a new one.
        viewModel.currentEditMessage.value = sent
        viewModel.sendMessage(chat.convID, chat.chid, LiveChatUtil.getAnnonID(), "Hi there", clientMessageId = "2")
        // The edit target is cleared straight away, before the edit reaches the server.
        assertNull(viewModel.currentEditMessage.value)
        // The edit keeps a single message, and it returns to Sent with the new content.
        await("edit") { messages(chat).single().let { it.content == "Hi there" && it.status == Message.Status.Sent } }
        assertEquals("Hi there", serverMessages(chat).single().get("text").asString)

        // Setting the reply target makes the next send carry reply_to with the original's
        // uniqueID, and the target is cleared afterwards.
        viewModel.replyMessageUId.value = sent.uniqueID
        val reply = send(chat, "Re", "3")
        assertEquals(sent.uniqueID, serverMessages(chat).last().get("reply_to").asString)
        assertEquals("Hi there", reply.repliedMessage?.content)
        assertNull(viewModel.replyMessageUId.value)
    }

    @Test
    fun serverFailureMarksTheMessageFailedAndToastsButAlreadyDeliveredDoesNot() {
        val chat = openChat()
        val sent = send(chat, "Hi", "1")
        // The message is only marked failed locally, so the retry finds it already delivered and
        // turns it back to Sent without a toast.
        viewModel.updateMessageStatus(chat.chid, sent.id, Message.Status.Failure)
        await("marked failed") { messages(chat).single().status == Message.Status.Failure }
        viewModel.retrySendingMessage(messages(chat).single())
        await("already delivered") { messages(chat).single().status == Message.Status.Sent }
        assertEquals(0, ShadowToast.shownToastCount())

        // Once the chat is ended on the stub, a new send ends in Failure and shows the send error
        // toast.
        server.endChat(chat.visitorid!!)
        assertEquals(Message.Status.Failure, send(chat, "Anyone?", "2").status)
        await("toast") { ShadowToast.getTextOfLatestToast() == "The message could not be sent." }
    }

    @Test
    fun retrySendingMessageSendsAFailedMessage() {
        val chat = openChat()
        // Ending the chat first makes the initial send fail.
        server.endChat(chat.visitorid!!)
        val failed = send(chat, "Hi", "1")
        // Changing the stub conversation's status to 2 under its lock is what lets the retry go
        // through.
        synchronized(server) { server.conversation(chat.visitorid)!!.status = 2 }

        var fileTooLarge: Boolean? = null
        viewModel.retrySendingMessage(failed) { fileTooLarge = it }
        await("sent") { messages(chat).single().status == Message.Status.Sent }
        assertEquals("Hi", serverMessages(chat).single().get("text").asString)
        // The retry callback reports false for a message without an oversized file.
        await("callback") { fileTooLarge == false }
    }

    @Test
    fun deleteMessageAndDeleteMessageFromRemote() {
        val chat = openChat()
        val first = send(chat, "one", "1")
        send(chat, "two", "2")
        viewModel.replyMessageUId.value = first.uniqueID

        // Remote deletion resets the reply target when that message is the one being replied to,
        // and keeps the local row, marked isDeleted.
        viewModel.deleteMessageFromRemote(chat.visitorid!!, first.uniqueID)
        await("reply target reset") { viewModel.replyMessageUId.value == null }
        assertTrue(serverMessages(chat).first().get("deleted").asBoolean)
        assertEquals(true, messages(chat).first().isDeleted)

        // Local deletion removes the row itself, leaving only the first message.
        viewModel.deleteMessage(chat.chid, "2")
        await("deleted locally") { messages(chat).size == 1 }
    }

    @Test
    fun startNewConversationCreatesTheChatBroadcastsAndCallsBack() {
        var result: FileDownloader? = null
        ConversationsHelper.setStartChatCallback("ack9") { result = it }
        // isChatOpeningApiInProgress is already true when the call returns and falls back to false
        // only after the chat exists and the broadcast has been sent.
        viewModel.startNewConversation("ack9", "2", 5, null, null, false)
        assertEquals(true, viewModel.isChatOpeningApiInProgress)

        await("callback") { result != null }
        val chat = LiveChatUtil.getChatFromConvID("ack9")!!
        assertEquals(chat.chid, result!!.data!!.chatId)
        assertEquals("Sales", chat.departmentName)
        assertEquals(1, chat.status)
        // The ViewModel announces the new chat with a "refreshchat" broadcast carrying its chid.
        await("broadcast") { broadcasts.any { it.getStringExtra("message") == "refreshchat" && it.getStringExtra("chid") == chat.chid } }
        await("done") { viewModel.isChatOpeningApiInProgress == false }
    }

    @Test
    fun leaveAsMissedConversationSendsTheQuestion() {
        val events = mutableListOf<String>()
        // chatListener records every event name, so the test can look for CHAT_MISSED.
        LiveChatUtil.chatListener = { event, _ -> events += event }
        // The chat has no prior local record; the call must create "chat7", give it status 3 and
        // send the question as its only message.
        viewModel.leaveAsMissedConversation("chat7", "ack7", "1", "Call me back", "Home")

        await("missed") { "CHAT_MISSED" in events && broadcasts.any { it.getStringExtra("chid") == "chat7" } }
        val chat = LiveChatUtil.getChat("chat7")!!
        assertEquals(3, chat.status)
        assertEquals("Call me back", serverMessages(chat).single().get("text").asString)
    }

    /** Calls initiateTriggerApi off the main thread, which the start-chat callback needs free. */
    private fun trigger(acknowledgementKey: String): SalesIQResult<String> {
        var result: SalesIQResult<String>? = null
        // The coroutine runs on the application scope, so it is independent of the ViewModel's own
        // scope; its result is polled by await.
        MobilistenCoroutine.applicationScope.launch { result = viewModel.initiateTriggerApi(acknowledgementKey) }
        await("trigger") { result != null }
        return result!!
    }

    @Test
    fun initiateTriggerApiStartsTheBotChatOrFailsWithCode6WithoutABot() {
        GetAppStatus(null).run() // the app's bots
        var result: FileDownloader? = null
        ConversationsHelper.setStartChatCallback("ack5") { result = it }
        val started = trigger("ack5")
        assertTrue(started.isSuccess)
        val chat = LiveChatUtil.getChatFromConvID("ack5")!!
        assertEquals(chat.chid, started.data)
        assertTrue(chat.isTriggeredChat)
        assertEquals("Assistant", chat.attenderName)
        await("callback") { result?.data?.chatId == chat.chid }

        // With bots removed from the stub's app status and fetched again, a trigger fails with
        // error code 6 and creates no chat for its key.
        synchronized(server) { server.appStatus.remove("bots") }
        GetAppStatus(null).run()
        val failed = trigger("ack6")
        assertEquals(6, failed.error?.code)
        assertNull(LiveChatUtil.getChatFromConvID("ack6"))
    }

    @Test
    fun syncMessagesTranscriptDropsACallInFlightAndWhenOffline() {
        val chat = openChat()
        var completed = 0
        // The second call is dropped while the first is in flight, so only one completion arrives.
        repeat(2) { viewModel.syncMessagesTranscript(chat.convID, chat.visitorid, chat.chid, null) { completed++ } }
        await("first sync") { completed == 1 }

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Clearing the shadow's active network makes the device look offline, so the next sync
        // never calls back.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        viewModel.syncMessagesTranscript(chat.convID, chat.visitorid, chat.chid, null) { completed++ }
        // The sleep leaves time for a callback that must not come before the count is checked.
        Thread.sleep(300)
        await("nothing more") { true }
        assertEquals(1, completed)
    }

    @Test
    fun draftsUnreadCountAndReadReceipts() {
        val chat = openChat()
        val operatorMessage = server.postOperatorMessage(chat.visitorid!!, "Hello")
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)

        // Saving the draft is asynchronous, so the stored chat is awaited, unlike the suspend
        // calls below, which finish inside runBlocking.
        viewModel.saveDraft("half a thought")
        await("draft") { LiveChatUtil.getChat(chat.chid)?.draft == "half a thought" }
        runBlocking {
            viewModel.updateUnreadCount(chat.chid, 3)
            // Reading the operator message must report exactly its id to the stub as read.
            viewModel.readMessage(chat.visitorid, operatorMessage.get("id").asString)
        }
        assertEquals(3, LiveChatUtil.getChat(chat.chid)!!.unreadCount)
        assertEquals(setOf(operatorMessage.get("id").asString), server.conversation(chat.visitorid)!!.readMessageIds)
    }

    @Test
    fun sendLogSendsTheLogsAsAFileMessage() {
        val chat = openChat()
        // The first argument names the uploaded file: "enc1" becomes "enc1.txt".
        viewModel.sendLog("enc1", chat.convID, chat.chid, arrayListOf("first line", "second line"))

        await("file message") { messages(chat).any { it.status == Message.Status.Sent } }
        val message = messages(chat).single()
        assertEquals(Message.Type.File, message.messageType)
        assertEquals("enc1.txt", message.attachment?.fileName)
        val url = serverMessages(chat).single().getAsJsonObject("attachment").get("url").asString
        // The uploaded log holds each line followed by a newline, then one more blank line.
        assertEquals("first line\nsecond line\n\n", URL(url).readText())
        // After sending, the message's uniqueID differs from its id, so the id it is stored under
        // is not the one the server knows it by.
        assertFalse(message.uniqueID == message.id)
    }
}
