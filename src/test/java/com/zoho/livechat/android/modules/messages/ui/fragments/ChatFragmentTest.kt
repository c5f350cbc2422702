/*
 * Drives ChatFragment inside ChatActivity against the ChatServer that LiveChatTest starts,
 * checking both what the screen shows and what reaches the server. open() starts the activity for
 * a conversation id and waits until the chat and the app status have loaded. Most tests then seed
 * an operator greeting through openWithMessages. Local receivelivechat broadcasts carry the pushes
 * the screen reacts to, and broadcast() lets the main looper run for a while after each one.
 * Server state is read under a lock on the server object, and every activity a test opens is kept
 * in opened and destroyed after it.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResult
import com.zoho.livechat.android.api.GetAppStatus
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import kotlinx.coroutines.runBlocking
import com.zoho.livechat.android.modules.uts.ui.helpers.UtsHelper
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import java.io.File
import android.net.ConnectivityManager
import com.zoho.livechat.android.constants.SystemUtil
import java.time.Duration
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.utils.SalesIQCache
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import com.lascade.marinetracker.R
import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet.MessageOperationData
import com.zoho.livechat.android.ui.activities.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest : LiveChatTest() {
    /**
     * Holds every controller a test starts, including the extra screen opened by chid, so
     * closeScreens can destroy them all.
     */
    private val opened = mutableListOf<ActivityController<ChatActivity>>()
    private lateinit var activity: ChatActivity
    private lateinit var fragment: ChatFragment
    /**
     * Must be set before open() is called with its default argument, which reads chat.convID.
     */
    private lateinit var chat: SalesIQChat

    /** Starts ChatActivity as the host app does, for [conversationId] (none for a new chat), and waits for the screen to load and fetch the app status. */
    private fun open(conversationId: String? = chat.convID) {
        // The id travels as the conversation_id extra, and null opens a screen for a new chat.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("conversation_id", conversationId)
        activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().also { opened += it }.get()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.siq_chat_container) as ChatFragment
        // Done once the fragment holds a chat, or at once when no stored chat has this id, so an
        // unknown or null id does not block.
        await("the chat") { fragment.salesIQChat != null || LiveChatUtil.getChatFromConvID(conversationId) == null }
        // The app status is fetched when the screen opens, and waiting for a non-empty one keeps
        // later checks from racing that fetch.
        await("the app status") { LiveChatUtil.getAppStatus().size() > 0 }
    }

    /** The screens opened by a test are closed after it, so that they hear no later test's broadcasts. */
    @After
    fun closeScreens() = opened.forEach { it.destroy() }

    private fun openWithMessages() {
        chat = openChat()
        // The message is posted on the server before the screen opens, so the screen has to pick
        // it up by its own loading.
        server.postOperatorMessage(chat.visitorid!!, "Hello, how can I help?")
        open()
        await("the server's message") { texts().contains("Hello, how can I help?") }
    }

    /** The messages the screen's list shows. */
    private fun messages() = fragment.messagesAdapter!!.messages

    /**
     * Message contents in the order the adapter holds them.
     */
    private fun texts() = messages().map { it.content }

    /**
     * True when any server message of this conversation has the given type field.
     */
    private fun serverHasA(type: String) = synchronized(server) { server.conversation(chat.visitorid)!!.messages.any { it.get("type").asString == type } }

    /**
     * Server message texts in order, with null where the text is absent or JSON null.
     */
    private fun serverTexts() = synchronized(server) { server.conversation(chat.visitorid)!!.messages.map { it.get("text")?.takeIf { t -> !t.isJsonNull }?.asString } }

    private fun message(text: String) = messages().first { it.content == text }

    private fun has(text: String, status: Message.Status) = messages().any { it.content == text && it.status == status }

    /**
     * Only sets the input text. Sending is a separate click or IME action.
     */
    private fun type(text: String) = fragment.chatViewHolder.msgEditText.setText(text)

    private fun broadcast(vararg extras: Pair<String, Any?>) {
        val intent = Intent("receivelivechat")
        // Booleans go in as boolean extras and every other value is cast to String, so values must
        // be Boolean, String or null.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String?) }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        // There is nothing to wait on, so the main looper is run for 300 ms to let the receiver's
        // work finish.
        val end = System.currentTimeMillis() + 300
        await("the broadcast's work") { System.currentTimeMillis() > end }
    }

    /**
     * Reads from the most recent dialog, which must be an AlertDialog holding a TextView with this
     * id.
     */
    private fun dialogText(id: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(id)!!.text.toString()

    private fun clickDialog(id: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(id)!!.performClick()

    /** Long-presses the row of [text] and picks [action] from the actions sheet's rows. */
    private fun pick(action: MessageAction, text: String) {
        val list = fragment.chatViewHolder.chatRecyclerView
        // A group's direct children. In the chat list each row is expected to be a TextView.
        val rows = { parent: ViewGroup -> (0 until parent.childCount).map { parent.getChildAt(it) } }
        await("the row") { rows(list).any { (it as TextView).text.contains(text) } }
        // Long-pressing the row opens the actions sheet, which is then the latest dialog.
        rows(list).first { (it as TextView).text.contains(text) }.performLongClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view_message_operations)!!
        await("the sheet's rows") { sheet.childCount > 0 }
        // Rows are matched by the action's enum name, so the sheet's labels must equal those
        // names.
        rows(sheet).first { it.findViewById<TextView>(R.id.text_operation).text == action.name }.performClick()
    }

    /** The chat ends as the server's push leaves it: stored as closed (4), then refreshed with endchat. */
    private fun endOnScreen() {
        // The write comes first so that the refresh the broadcast triggers finds the closed
        // status.
        LiveChatUtil.getChat(chat.chid)!!.also { it.status = 4 }.let(CursorUtility::syncConversation)
        broadcast("message" to "refreshchat", "chid" to chat.chid, "endchat" to true)
    }

    @Test
    fun openingShowsTheServersMessagesAndTheOperatorAsTitle() {
        openWithMessages()
        // The greeting is the only row.
        await("the rows") { texts() == listOf("Hello, how can I help?") }
        // The title is the operator address passed to openChat.
        assertEquals("op@example.com", activity.supportActionBar!!.title)
        assertEquals(View.VISIBLE, fragment.chatViewHolder.inputParentLayout.visibility)
        // A second screen opened by chid instead of conversation_id must load the same messages.
        val byChid = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chid", chat.chid)
        val other = Robolectric.buildActivity(ChatActivity::class.java, byChid).setup().also { opened += it }.get()
            .supportFragmentManager.findFragmentById(R.id.siq_chat_container) as ChatFragment
        await("the chat opened by its chid") { other.messagesAdapter!!.messages.map { it.content } == listOf("Hello, how can I help?") }
    }

    @Test
    fun aConversationThatNoLongerExistsShowsTheUnavailableDialogAndCloses() {
        chat = openChat()
        // "none" matches no stored chat, so open() returns without waiting for one.
        open("none")
        // With no conversation found, this check shows the unavailable dialog.
        broadcast("message" to "validate_conversation_for_deletion")
        await("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.mobilisten_conversation_unavailable), dialogText(R.id.siq_sub_title_text_view))
        clickDialog(R.id.siq_positive_button)
        // Confirming the dialog finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendingFromTheButtonAndTheImeReachesTheServerAndAnEmptyInputSendsNothing() {
        openWithMessages()
        // Whitespace-only input sends nothing, as the final server list shows.
        type("   ")
        fragment.sendMessage.performClick()
        type("Where is my boat?")
        fragment.sendMessage.performClick()
        await("the sent message") { serverTexts().contains("Where is my boat?") && has("Where is my boat?", Message.Status.Sent) }
        type("It is blue")
        // The IME send action reaches the server as the button does, and the input is cleared
        // afterwards.
        fragment.chatViewHolder.msgEditText.onEditorAction(EditorInfo.IME_ACTION_SEND)
        await("the IME message") { serverTexts().contains("It is blue") }
        // The operator greeting comes first, then the two visitor messages in the order sent.
        assertEquals(listOf("Hello, how can I help?", "Where is my boat?", "It is blue"), serverTexts())
        assertEquals("", fragment.chatViewHolder.msgEditText.text.toString())
    }

    @Test
    fun messageActionsCopyReplyEditDeleteAndRetry() {
        openWithMessages()
        // Called directly with a MessageOperationData, skipping the sheet that pick() goes
        // through.
        val actions = MessageActionsSheetLambda(fragment)
        pick(MessageAction.Copy, "Hello, how can I help?")
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        // Copy puts the message text on the system clipboard.
        assertEquals("Hello, how can I help?", clipboard.primaryClip!!.getItemAt(0).text)

        pick(MessageAction.Reply, "Hello, how can I help?")
        // Reply shows the edit-reply layout.
        assertEquals(View.VISIBLE, fragment.clEditReplyLayout.visibility)
        type("A reply")
        fragment.sendMessage.performClick()
        await("the reply") { serverTexts().contains("A reply") }
        val reply = synchronized(server) { server.conversation(chat.visitorid)!!.messages.last() }
        // The reply's reply_to field on the server holds the replied message's uniqueID.
        assertEquals(message("Hello, how can I help?").uniqueID, reply.get("reply_to").asString)
        await("the reply layout closing") { fragment.clEditReplyLayout.visibility == View.GONE }

        // Edit is invoked only once the reply is stored as Sent.
        await("the reply stored as sent") { has("A reply", Message.Status.Sent) }
        actions(MessageOperationData(MessageAction.Edit, message("A reply")))
        // Edit puts the message text back into the input, and sending it again changes the text on
        // the server.
        assertEquals("A reply", fragment.chatViewHolder.msgEditText.text.toString())
        type("An edited reply")
        fragment.sendMessage.performClick()
        await("the edit") { serverTexts().contains("An edited reply") }

        actions(MessageOperationData(MessageAction.Delete, message("An edited reply")))
        // Delete asks for confirmation first, and the positive button makes the server mark the
        // message deleted.
        clickDialog(R.id.siq_positive_button)
        await("the remote delete") { synchronized(server) { server.conversation(chat.visitorid)!!.messages.any { it.get("deleted")?.asBoolean == true } } }

        // After the server ends the chat, a new message fails, is stored with status Failure and
        // shows a toast.
        server.endChat(chat.visitorid!!)
        type("Too late")
        fragment.sendMessage.performClick()
        await("the failed send") { has("Too late", Message.Status.Failure) }
        await("the failure toast") { ShadowToast.shownToastCount() > 0 }
        // The count taken before the retry tells the retry's toast apart from the first one.
        val toasts = ShadowToast.shownToastCount()
        actions(MessageOperationData(MessageAction.Retry, message("Too late")))
        await("the retry failing again") { ShadowToast.shownToastCount() > toasts && has("Too late", Message.Status.Failure) }
        actions(MessageOperationData(MessageAction.Delete, message("Too late")))
        clickDialog(R.id.siq_positive_button)
        // Deleting the failed message removes it from the screen's list.
        await("the local delete") { !texts().contains("Too late") }
    }

    @Test
    fun swipingAMessageOpensTheReplyLayout() {
        openWithMessages()
        // The swipe helper attaches as the list's only item decoration, so the test waits for it
        // before invoking the callback.
        await("the swipe helper") { fragment.chatViewHolder.chatRecyclerView.itemDecorationCount == 1 }
        // The swipe callback stores the message's uniqueID as the view model's reply uid and shows
        // the reply layout.
        MessageItemTouchHelperLambda(fragment).invoke(message("Hello, how can I help?"))
        assertEquals(message("Hello, how can I help?").uniqueID, fragment.chatViewModel.replyMessageUId.value)
        assertEquals(View.VISIBLE, fragment.clEditReplyLayout.visibility)
        // The layout's close button hides it again.
        fragment.view!!.findViewById<View>(R.id.siq_edit_reply_close).performClick()
        await("the layout closing") { fragment.clEditReplyLayout.visibility == View.GONE }
    }

    @Test
    fun broadcastsChangeWhatTheScreenShows() {
        openWithMessages()
        // Typing pushes name the chat by rchatid, while refreshchat pushes use chid.
        broadcast("message" to "ontyping", "chid" to chat.rchatid, "typing" to true)
        broadcast("message" to "refreshchat", "chid" to chat.chid, "sentmail" to true)
        // A refreshchat with sentmail shows the email success toast.
        assertEquals(activity.getString(R.string.livechat_messages_email_success), ShadowToast.getTextOfLatestToast())
        // show_connected_to_banner with an attender name shows the banner text for that name.
        broadcast("message" to "refreshchat", "chid" to chat.chid, "show_connected_to_banner" to true, "attender_name" to "Ann")
        await("the banner") { fragment.chatViewHolder.connectedToBanner.visibility == View.VISIBLE }
        assertEquals("Connected to Ann", fragment.chatViewHolder.connectedToBanner.text.toString())
        // The timer start is the current time in ms as a string, with 60 as its length, and the
        // timer layout shows at once.
        broadcast("message" to "chattimerstart", "chid" to chat.chid, "endtimerstart" to System.currentTimeMillis().toString(), "endtimertime" to "60")
        assertEquals(View.VISIBLE, fragment.chatViewHolder.timerLayout.visibility)
        // endchattimer names the chat by chat_id. It hides the timer, and the stored chat ends
        // with status 4.
        broadcast("message" to "endchattimer", "chat_id" to chat.chid)
        assertEquals(View.GONE, fragment.chatViewHolder.timerLayout.visibility)
        await("the chat closed by its timer") { LiveChatUtil.getChat(chat.chid)?.status == 4 }

        endOnScreen()
        // An ended chat hides the input and shows the reopen button.
        assertEquals(View.GONE, fragment.chatViewHolder.inputParentLayout.visibility)
        assertEquals(View.VISIBLE, fragment.chatViewHolder.reopenButton.visibility)
        broadcast("message" to "closeui")
        assertTrue("an ended chat ignores closeui", !activity.isFinishing)
    }

    @Test
    fun networkWmsTitleAndScreenshotBroadcastsChangeWhatTheScreenShows() {
        openWithMessages()
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(manager)
        val connected = manager.activeNetworkInfo
        // A null active network makes networkstatus show the no-internet layout. The connected
        // info is kept so it can be restored.
        network.setActiveNetworkInfo(null)
        broadcast("message" to "networkstatus")
        assertEquals(View.VISIBLE, fragment.chatViewHolder.getnoInternetLayout().visibility)
        network.setActiveNetworkInfo(connected)
        server.postOperatorMessage(chat.visitorid!!, "Are you there?")
        // wmsconnect hides the no-internet layout and brings in the message posted meanwhile.
        broadcast("message" to "wmsconnect")
        assertEquals(View.GONE, fragment.chatViewHolder.getnoInternetLayout().visibility)
        await("the message sent while offline") { texts().contains("Are you there?") }
        // setTitle takes the attender name from the stored chat, which is synced here and
        // refreshed through refreshchatlist.
        LiveChatUtil.getChat(chat.chid)!!.also { it.attenderName = "Ann" }.let(CursorUtility::syncConversation)
        broadcast("message" to "refreshchatlist")
        broadcast("message" to "setTitle")
        assertEquals("Ann", activity.supportActionBar!!.title)
        // A file at screenurl with istakescreenshot set makes checkandshareScreenshot upload it as
        // an Image message and then clear screenurl.
        SystemUtil.screenurl = File(activity.cacheDir, "screen.jpg").apply { writeText("pixels") }
        SystemUtil.istakescreenshot = true
        broadcast("message" to "checkandshareScreenshot")
        await("the screenshot") { serverHasA("Image") }
        assertNull(SystemUtil.screenurl)
    }

    @Test
    fun closeuiFinishesAnOpenChatAndTranslatedRefreshAsksForConsent() {
        openWithMessages()
        // A translated refresh with a language shows the translation consent dialog, and accepting
        // sends consent true to the server.
        broadcast("message" to "refreshchat", "chid" to chat.chid, "istranslated" to true, "lang" to "fr")
        assertEquals(activity.getString(R.string.livechat_gdpr_googletranslate_concent_title), dialogText(R.id.siq_title_text_view))
        clickDialog(R.id.siq_positive_button)
        await("the consent") { synchronized(server) { server.conversation(chat.visitorid)!!.translationConsent } == true }
        // closeui finishes the activity while the chat is open, unlike the ended chat in the
        // broadcasts test.
        broadcast("message" to "closeui")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun translationConsentIsSentOnAcceptOnlyWithConfigTwoAndAlwaysOnDecline() {
        // Set before opening, so the app status fetched on open carries it. With this value
        // accepting sends nothing, while declining still sends false.
        server.appStatus.addProperty("translation_consent_config", 1)
        openWithMessages()
        fragment.translateAcceptAction("fr").onClick(null, 0)
        // There is no request to await, so the test sleeps 300 ms before checking that the server
        // still holds null.
        Thread.sleep(300)
        assertNull(synchronized(server) { server.conversation(chat.visitorid)!!.translationConsent })
        fragment.translateDeclineAction("fr").onClick(null, 0)
        await("the decline") { synchronized(server) { server.conversation(chat.visitorid)!!.translationConsent } == false }
    }

    @Test
    fun theTranscriptDialogRefusesABadAddressAndSendsAGoodOne() {
        openWithMessages()
        // Opens with an empty prefill. The dialog's EditText is found by android.R.id.edit or,
        // failing that, by searching the window's views.
        fragment.showEmailTranscriptDialog("")
        val input = (ShadowDialog.getLatestDialog() as AlertDialog)
        val edit = input.findViewById<android.widget.EditText>(android.R.id.edit) ?: (input.window!!.decorView as android.view.ViewGroup).let { findEdit(it)!! }
        // Both a plain phrase and an address inside other words are refused with the wrong-email
        // toast, and the dialog is shown again for the next try.
        for (bad in listOf("not an address", "to ann@example.com please")) {
            // Resetting the toast log makes the await see this round's toast, not the previous
            // one.
            ShadowToast.reset()
            input.show()
            edit.setText(bad)
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            await("the refusal") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.livechat_messages_email_wrong) }
        }
        // A bare address is accepted and a confirmation dialog replaces the input dialog.
        // Confirming sends the transcript to that address.
        input.show()
        edit.setText("ann@example.com")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("the confirmation") { ShadowDialog.getLatestDialog() != input }
        assertEquals(activity.getString(R.string.livechat_gdpr_emailconfirm, "ann@example.com"), dialogText(R.id.siq_sub_title_text_view))
        clickDialog(R.id.siq_positive_button)
        await("the success toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.livechat_messages_email_success) }
        assertEquals(listOf("ann@example.com"), synchronized(server) { server.conversation(chat.visitorid)!!.transcriptEmails })
    }

    private fun findEdit(group: android.view.ViewGroup): android.widget.EditText? {
        // Depth-first search that returns the first EditText found, or null.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is android.widget.EditText) return child
            if (child is android.view.ViewGroup) findEdit(child)?.let { return it }
        }
        return null
    }

    @Test
    fun theReopenButtonReopensAClosedChatAndShowsTheInputAndOneTheServerKeepsOpenShowsTheError() {
        openWithMessages()
        endOnScreen()
        fragment.chatViewHolder.reopenButton.performClick()
        // While the server still holds the chat open, reopening fails with an error dialog and the
        // in-progress flag is cleared.
        await("the error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(false, fragment.chatViewModel.isChatOpeningApiInProgress)
        // Once the server has ended the chat, the second reopen succeeds: server status 1, the
        // input shown, the reopen button hidden and stored status 1.
        server.endChat(chat.visitorid!!)
        ShadowDialog.getLatestDialog().dismiss()
        fragment.chatViewHolder.reopenButton.performClick()
        await("the reopened chat") { synchronized(server) { server.conversation(chat.visitorid)!!.status } == 1 }
        await("the input") { fragment.chatViewHolder.inputParentLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, fragment.chatViewHolder.reopenButton.visibility)
        assertEquals(1, LiveChatUtil.getChat(chat.chid)?.status)
    }

    @Test
    fun chatTransferErrorsShowTheirMessages() {
        openWithMessages()
        val callback = ChatTransferCallback(fragment)
        // Codes 1101 and 1102 have their own messages, and any other code, here 7, gets the
        // general failure message.
        for ((code, text) in listOf(
            1101 to R.string.mobilisten_error_chat_transfer_no_online_user_failure,
            1102 to R.string.mobilisten_error_chat_transfer_already_in_progress_failure,
            7 to R.string.mobilisten_general_failure_error,
        )) {
            callback.onError(code, "title", "message")
            await("the toast") { ShadowToast.getTextOfLatestToast() == activity.getString(text) }
        }
    }

    @Test
    fun aVoiceNoteIsRecordedAndSentWhenItsButtonIsTappedAgain() {
        openWithMessages()
        // RECORD_AUDIO is granted so that the first tap starts recording and selects the button.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        fragment.voiceNoteImageButton.performClick()
        assertTrue(fragment.voiceNoteImageButton.isSelected)
        (ChatFragment::class.java.getDeclaredField("recordFile").apply { isAccessible = true }.get(fragment) as File).writeText("a voice") // the recorder's output
        // The second tap uploads the file as an Audio message and deselects the button.
        fragment.voiceNoteImageButton.performClick()
        await("the voice note") { serverHasA("Audio") }
        assertTrue(!fragment.voiceNoteImageButton.isSelected)
    }

    @Test
    fun aRefusedMicrophoneShowsTheSettingsDialog() {
        openWithMessages()
        // A refused permission shows the microphone settings dialog, and dismissing it deselects
        // the voice-note button.
        MicrophonePermissionResultCallback(fragment).onActivityResult(false)
        assertEquals(activity.getString(R.string.livechat_permission_microphone), dialogText(R.id.siq_sub_title_text_view))
        ShadowDialog.getLatestDialog().dismiss()
        await("the dismissal") { !fragment.voiceNoteImageButton.isSelected }
    }

    @Test
    fun aTriggeredChatWaitsForItsBotThenLoadsOrTimesOut() {
        openWithMessages()
        // has_to_wait for bot b1 disables the input until that bot's trigger loads.
        val waitFor = arrayOf("message" to "triggered_chat", "bot_id" to "b1", "bot_name" to "Assistant", "has_to_wait" to true)
        broadcast(*waitFor)
        assertEquals(false, fragment.chatViewHolder.msgEditText.isEnabled)
        broadcast("message" to "triggered_chat", "bot_id" to "other")
        assertEquals("another bot is not loaded", false, fragment.chatViewHolder.msgEditText.isEnabled)
        // The trigger for b1 enables the input again and clears the waiting details for this
        // conversation.
        broadcast("message" to "triggered_chat", "bot_id" to "b1")
        await("the loaded trigger") { fragment.chatViewHolder.msgEditText.isEnabled }
        assertNull(UtsHelper.getWaitingChatDetails(chat.convID))
        broadcast(*waitFor)
        // Idling 10 s of looper time lets the wait run out: the input is enabled, the general
        // failure toast shows and b1's action is recorded as Delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        await("the timeout") { fragment.chatViewHolder.msgEditText.isEnabled && ShadowToast.getTextOfLatestToast() == activity.getString(R.string.mobilisten_general_failure_error) }
        assertEquals(UTSUtil.ActionState.Delayed, UTSUtil.botTriggeredActions["b1"]?.first)
        assertNull(UtsHelper.getWaitingChatDetails(chat.convID))
    }

    @Test
    fun aReplyToATriggeredChatStartsItsBotAndWithoutBotsShowsTheError() {
        // The status is stored before opening so the screen sees it. A reply then makes the stored
        // attender Assistant.
        chat = openChat().apply { status = 6 }
        CursorUtility.syncConversation(chat)
        open()
        type("Hi bot")
        fragment.sendMessage.performClick()
        await("the bot") { LiveChatUtil.getChat(chat.chid)?.attenderName == "Assistant" }
        // The status is set back and the fragment's chat replaced so that the second reply takes
        // the same path.
        chat.status = 6
        CursorUtility.syncConversation(chat)
        fragment.salesIQChat = chat
        // Without bots in the app status, that path shows an error dialog instead.
        server.appStatus.remove("bots")
        // Fetches the app status again so the screen sees the bots removed.
        GetAppStatus(null).run()
        type("Hi again")
        fragment.sendMessage.performClick()
        await("the error dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun aNewVisitorsQuestionStartsAConversationInTheChosenDepartmentOrTheOnlyOne() {
        // Two rounds: first with two departments, then with the second removed, leaving one.
        for ((question, departments) in listOf("Is there a berth free tonight?" to 2, "Is there fuel?" to 1)) {
            if (departments == 1) server.appStatus.getAsJsonArray("departments").remove(1)
            open(null)
            // The screen's stored app status must have the same department count before sending.
            await("the screen's app status") { LiveChatUtil.getAppStatus().getAsJsonArray("departments").size() == departments }
            type(question)
            fragment.sendMessage.performClick()
            // With two departments, a list dialog appears and item 1 is picked. With one, there is
            // no choice to make.
            if (departments == 2) {
                await("the pre-chat form") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
                val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
                list.performItemClick(list, 1, 1)
            }
            // Each round adds one conversation, so 3 - departments gives 1 after the first round
            // and 2 after the second.
            await("the started conversation") { synchronized(server) { server.conversations.size } == 3 - departments }
            val started = synchronized(server) { server.conversations.values.last() }
            // Item 1 of the list is expected to be Sales, and the one remaining department
            // Support.
            assertEquals(if (departments == 2) "Sales" else "Support", started.departmentName)
            // The server stores the first message as a Question holding the typed text.
            assertEquals(listOf("Question" to question), synchronized(server) { started.messages.map { it.get("type").asString to it.get("text").asString } })
            await("the started conversation on screen") { activity.supportActionBar!!.title == started.departmentName && texts() == listOf(question) }
            assertEquals(started.id, fragment.salesIQChat?.visitorid)
            assertEquals(1, synchronized(server) { started.status })
            await("the sent question") { message(question).status == Message.Status.Sent }
            type("And water?")
            fragment.sendMessage.performClick()
            // The follow-up joins the same server conversation, not a new one.
            await("the next message on the server") { synchronized(server) { started.messages.map { it.get("text").asString } } == listOf(question, "And water?") }
        }
        // Both rounds are stored locally as two chats.
        assertEquals(2, CursorUtility.getChats().size)
    }

    @Test
    fun aPickedFileOverTheLimitShowsTheSizeDialogAndASmallOneOrAPictureIsUploadedWithItsType() {
        openWithMessages()
        // Registers PickedFiles under the authority picked, so the URIs below resolve through it.
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        // Both large files exceed the upload limit and show the size dialog.
        for (big in listOf("big.pdf", "huge.mp4")) {
            FilePickerResultCallback(fragment).onActivityResult(ActivityResult(Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/$big"))))
            await("the size dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(activity.getString(R.string.mobilisten_file_upload_size_limit_exceeded), dialogText(R.id.siq_sub_title_text_view))
            ShadowDialog.getLatestDialog().dismiss()
        }
        val small = Uri.parse("content://picked/boat.txt")
        // The provider answers only queries and types, so the content of boat.txt is registered on
        // the resolver.
        shadowOf(activity.contentResolver).registerInputStream(small, "ahoy".byteInputStream())
        FilePickerResultCallback(fragment).onActivityResult(ActivityResult(Activity.RESULT_OK, Intent().setData(small)))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager)
        // The preview is a window added through the window manager, so its send button is looked
        // up among that manager's views.
        await("the preview") { windows.views.any { it.findViewById<View>(R.id.siq_imagepreview_send_layout) != null } }
        windows.views.firstNotNullOf { it.findViewById<View>(R.id.siq_imagepreview_send_layout) }.performClick()
        await("the upload") { serverHasA("File") }
        val attachment = synchronized(server) { server.conversation(chat.visitorid)!!.messages.last().getAsJsonObject("attachment") }
        // The mime comes from the provider's getType, which is text/plain for this file.
        assertEquals("text/plain", attachment.get("mime").asString)
        await("the sent file") { messages().any { it.messageType == Message.Type.File && it.status == Message.Status.Sent } }
        // the camera: the chooser's first row starts it, and the picture it saves is uploaded
        fragment.fileAttachButton.performClick()
        // The chooser list is measured and laid out by hand so that its first row exists to be
        // clicked.
        val rows = ShadowDialog.getLatestDialog().window!!.decorView.find(RecyclerView::class.java)!!
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        rows.getChildAt(0).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A result that saved no picture must not hand a null path to the media scanner.
        runBlocking { fragment.handleTakePictureResult(ActivityResult(Activity.RESULT_OK, null)) } // a capture that saved no picture
        assertFalse(null in ShadowMediaScannerConnection.getSavedPaths())
        // Writing a file at cameraimageuri's path gives the capture a picture, so the result that
        // follows uploads it as Image.
        File(SalesIQCache.cameraimageuri!!.path!!).writeText("a picture")
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        await("the picture") { serverHasA("Image") }
    }

    @Test
    fun aWaitingChatNobodyPicksUpIsLeftAsMissedWhenItsTimerEnds() {
        // No attender is given, and the server conversation is later found by the key ack6.
        chat = runBlocking { ConversationsRepository.getInstance().startNewConversation("ack6", "2", true, false, null, null, null).data }
        chat.queuePosition = 0 // a chat that can't show its place in the queue gets the waiting timer
        CursorUtility.syncConversation(chat)
        val events = mutableListOf<String>()
        // Records each event name. Only CHAT_MISSED may be raised.
        LiveChatUtil.chatListener = { event, _ -> events += event }
        open()
        await("the waiting timer, once the app status gives the waiting time") { fragment.chatViewHolder.timerLayout.visibility == View.VISIBLE }
        // Idling 61 s of looper time runs the waiting timer out, which hides it and raises
        // CHAT_MISSED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        await("the missed chat") { events == listOf("CHAT_MISSED") }
        assertEquals(View.GONE, fragment.chatViewHolder.timerLayout.visibility)
        // The last server message for the chat is still the Question.
        assertEquals("Question", synchronized(server) { server.conversation("ack6")!!.messages.last().get("type").asString })
    }

    /**
     * Depth-first search for the first view of the given class, starting with this view itself.
     */
    private fun <T : View> View.find(type: Class<T>): T? =
        if (type.isInstance(this)) type.cast(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /** A document provider: big.pdf has 60,000,000 bytes, huge.mp4 3,000,000,000, any other file is a text of 4. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every requested column gets the file name except SIZE, which gets that file's byte
         * count. The projection must not be null.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(p).apply { addRow(p!!.map { if (it == OpenableColumns.SIZE) (when (uri.lastPathSegment) { "big.pdf" -> 60_000_000L; "huge.mp4" -> 3_000_000_000L; else -> 4L }) else uri.lastPathSegment }) }
        /**
         * big.pdf reports application/pdf, and every other file, huge.mp4 included, reports
         * text/plain.
         */
        override fun getType(uri: Uri) = if (uri.lastPathSegment == "big.pdf") "application/pdf" else "text/plain"
        /**
         * Writes change nothing: insert returns null, while delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
