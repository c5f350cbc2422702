/*
 * Runs one chat screen: it binds the views, sets up the message list and input, and reacts to view
 * model flows and local broadcasts. onViewCreated registers the listeners and a "receivelivechat"
 * receiver and starts the flow collectors on the main thread. It then loads the chat on an IO
 * thread and applies it through handleChat. The chat's status number decides the input, the timers
 * and which send path runs. Shared state such as salesIQChat, the current ids, the timers and the
 * recorder lives in fields read by both the members and the companion's static handlers, which
 * take the fragment as an argument. onDestroyView tears down the receiver, the timers and the
 * recording.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.api.GetAppStatus
import com.zoho.livechat.android.api.GetFormConfiguration
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.domain.entities.getTextForEditRepliedMessageView
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.modules.uts.ui.helpers.UtsHelper
import com.zoho.livechat.android.ui.ChatViewHolder
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The chat screen: shows one conversation (chid or conversation_id in its arguments) and its input. */
class ChatFragment : Fragment() {
    /**
     * Created on first access and kept across view re-creation, since it is scoped to the fragment
     * rather than its view.
     */
    internal val chatViewModel: ChatViewModel by viewModels()
    /**
     * Set in onViewCreated; as a lateinit, any member that reads it earlier throws.
     */
    internal lateinit var chatViewHolder: ChatViewHolder
    /**
     * The chat being shown; it stays null until the loader, a trigger load or a new chat request
     * sets it, and every send path checks it first.
     */
    internal var salesIQChat: SalesIQChat? = null
    /**
     * Taken first from the "chid" and "conversation_id" arguments, then replaced by the loaded
     * chat's ids.
     */
    internal var currentChatId: String? = null
    internal var currentConversationId: String? = null
    internal var messagesAdapter: MessagesAdapter? = null
    /**
     * waitingTimer and endChatTimer are cancelled before being replaced; all three timers are
     * cancelled when the chat reaches status 4 and in onDestroyView.
     */
    internal var waitingTimer: CountDownTimer? = null
    internal var endChatTimer: CountDownTimer? = null
    internal var queueTimer: CountDownTimer? = null
    /**
     * The current wait for a bot trigger; waitForTriggerIfNeeded cancels the old job before
     * starting a new one.
     */
    internal var botTriggerWaitingJob: Job? = null
    /**
     * Stops handleHandOffToOperatorBanner from starting the banner again while it is still
     * animating.
     */
    internal var isConnectedToBannerAnimating = false
    internal var initialMessageSyncCallMade = false
    /**
     * While set, loadMessagesToAdapter scrolls to this message instead of the bottom;
     * scrollToMessage clears it once the message is found.
     */
    internal var messageToBeReachedByScroll: Message? = null
    /**
     * Looked up from the activity on each access; it is null when the fragment is detached or the
     * activity has no such toolbar.
     */
    internal val toolbar: Toolbar? get() = activity?.findViewById(R.id.siq_chat_toolbar)
    internal val actionBar get() = (activity as? AppCompatActivity)?.supportActionBar
    /**
     * These are 300 ms alpha fades: this one goes from transparent to opaque, and the next one
     * goes from opaque to transparent.
     */
    internal val slideDownAnimation = AlphaAnimation(0f, 1f).apply { duration = 300 }
    internal val slideUpAnimation = AlphaAnimation(1f, 0f).apply { duration = 300 }
    /**
     * With the reversed layout, 0 means the newest message is fully in view, and -1 means no item
     * is fully visible; the cast throws if the layout manager is not a LinearLayoutManager.
     */
    internal val firstCompletelyVisibleItemPosition: Int
        get() = (chatViewHolder.chatRecyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
    /**
     * These lateinit views are bound in onViewCreated, and reading any of them earlier throws.
     */
    internal lateinit var sendMessage: View
    internal lateinit var exFileContainer: View
    internal lateinit var fileAttachLayout: View
    internal lateinit var mediaAttachLayout: View
    internal lateinit var clEditReplyLayout: ConstraintLayout
    internal lateinit var mediaAttach: Shown
    internal lateinit var chatEdittext: EditText
    internal lateinit var voiceNoteImageButton: View
    internal lateinit var fileLoading: ProgressBar
    internal lateinit var fileAttachButton: View
    internal lateinit var loadMessagesDialogView: View
    /**
     * Non-null only while a voice note is recording; toggleRecording reads it to decide between
     * starting and stopping.
     */
    private var recorder: MediaRecorder? = null
    /**
     * The file the current voice note records to; clearing it before stopRecording runs makes that
     * stop send nothing.
     */
    private var recordFile: File? = null
    /**
     * Kept so that onAttachmentTypeClick can close the chooser once a type is picked.
     */
    private var attachmentDialog: AlertDialog? = null
    /**
     * The last seen height of the list, compared in onChatLayoutChange so that only real size
     * changes act.
     */
    private var listHeight = 0

    /**
     * Swipe right only, with no drag. A swipe hands the message at that position to the swipe
     * handler, then rebinds the row so it returns to place instead of staying swiped away.
     */
    internal val messageItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
        override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, t: RecyclerView.ViewHolder) = false
        override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
            // bindingAdapterPosition may be NO_POSITION (-1); getOrNull then hands null to the
            // handler.
            val position = vh.bindingAdapterPosition
            MessageItemTouchHelperLambda(this@ChatFragment).invoke(messagesAdapter?.messages?.getOrNull(position))
            messagesAdapter?.notifyItemChanged(position)
        }
    })

    /**
     * Registered while the fragment is being constructed, as registerForActivityResult must be
     * called before the fragment is created.
     */
    private val filePickerResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FilePickerResultCallback(this))
    private val takePictureResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TakePictureResultCallback(this))
    private val microphonePermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MicrophonePermissionResultCallback(this))

    /**
     * Each broadcast is handled in a coroutine on the fragment's lifecycle scope, so suspending
     * work does not block onReceive and is cancelled along with the fragment.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            lifecycleScope.launch { handleMobilistenBroadcast(intent, this@ChatFragment) }
        }
    }

    /** A view that the screen shows or hides as a whole. */
    internal class Shown(val view: View) {
        fun show() { view.visibility = View.VISIBLE }
        /**
         * Uses GONE rather than INVISIBLE, so a hidden view takes up no space.
         */
        fun hide() { view.visibility = View.GONE }
    }

    /** Where the list stood before older messages were loaded above it. */
    class MessageScrollDataHelper {
        /**
         * NO_POSITION means no position has been saved.
         */
        var position = RecyclerView.NO_POSITION
        var offset = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_fragment_chat, container, false)

    /**
     * Order matters here: the views and adapter are bound before the collectors start, and the
     * receiver is registered before GetAppStatus starts so its broadcast is not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        chatViewHolder = ChatViewHolder(view)
        chatEdittext = chatViewHolder.msgEditText
        sendMessage = view.findViewById(R.id.siq_send_message)
        exFileContainer = view.findViewById(R.id.siq_ex_file_container)
        fileAttachLayout = view.findViewById(R.id.siq_file_attach_layout)
        mediaAttachLayout = view.findViewById(R.id.siq_media_attach_layout)
        clEditReplyLayout = view.findViewById(R.id.siq_edit_reply_layout)
        mediaAttach = Shown(view.findViewById(R.id.siq_media_attach))
        voiceNoteImageButton = view.findViewById(R.id.siq_voice_note)
        fileLoading = view.findViewById(R.id.siq_file_loading)
        fileAttachButton = view.findViewById(R.id.siq_file_attach)
        loadMessagesDialogView = view.findViewById(R.id.siq_load_messages_dialog)
        messagesAdapter = MessagesAdapter { message -> showMessageActions(message) }
        // With reverseLayout set to true, position 0 sits at the bottom, so the list must hold the
        // newest message first.
        chatViewHolder.chatRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        chatViewHolder.chatRecyclerView.adapter = messagesAdapter
        sendMessage.setOnClickListener(SendButtonClickListener(this))
        chatEdittext.setOnEditorActionListener(MessageEditorActionListener(this))
        // Every text change recomputes which of the send, voice and attach buttons are shown.
        chatEdittext.doAfterTextChanged { setSendInputButtonState(false); setActionButtonState() }
        fileAttachButton.setOnClickListener { showAttachmentChooser() }
        voiceNoteImageButton.setOnClickListener(VoiceNoteButtonClickListener(this))
        chatViewHolder.connectedToBanner.setOnClickListener(ConnectedToBannerClickListener(chatViewHolder, this))
        chatViewHolder.reopenButton.setOnClickListener(ReopenButtonClickListener(this))
        // Closing the edit or reply bar only resets the view model's action state; it does not
        // change views here.
        view.findViewById<View>(R.id.siq_edit_reply_close).setOnClickListener { chatViewModel.resetMessageActionState() }
        view.viewTreeObserver.addOnGlobalLayoutListener(ChatLayoutChangeListener(this))
        // Unregistered in onDestroyView, so the receiver lives as long as the view does.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("receivelivechat"))
        GetAppStatus(LiveChatUtil.getAppID()).start() // its "appstatus" broadcast reaches handleAppStatus
        currentChatId = arguments?.getString("chid")
        currentConversationId = arguments?.getString("conversation_id")
        // The collectors start here, in place on the main thread, so chatViewModel is made before the loader
        // reads it on an IO thread: the viewModels() lazy isn't thread-safe and a race would make two.
        lifecycleScope.launch { CollectMessagesFlow(this@ChatFragment).run() }
        lifecycleScope.launch { CollectMessageSyncDataFlow(this@ChatFragment).run() }
        lifecycleScope.launch { CollectMessageProgressFlow(this@ChatFragment).run() }
        lifecycleScope.launch { CollectEditMessageFlow(this@ChatFragment).run() }
        lifecycleScope.launch { CollectReplyMessageUIdFlow(this@ChatFragment).run() }
        lifecycleScope.launch {
            // The loader runs off the main thread; what it sets is applied back on the main thread
            // once withContext returns.
            withContext(Dispatchers.IO) { InitializeRecyclerViewLoader(this@ChatFragment, currentConversationId, currentChatId).load() }
            // With a loaded chat, its ids replace the arguments; convID falls back to the
            // argument, so for example conversation_id "c1" and a null convID keep "c1".
            salesIQChat?.let {
                currentChatId = it.chid
                currentConversationId = it.convID ?: currentConversationId
                chatViewModel.setAndRefreshCurrentConversationData(it.convID, it.chid)
                messagesAdapter?.setSalesIQChat(it)
            }
            // Runs whether or not a chat was found, so a screen without a chat still shows its
            // input.
            handleChat()
            waitForTriggerIfNeeded()
        }
    }

    /**
     * Runs before super, while the views still exist.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        // The timers update timerLayout on each tick, so all three stop together with the view.
        listOf(waitingTimer, endChatTimer, queueTimer).forEach { it?.cancel() }
        resetRecordAudioTimer() // a voice note still recording when the screen goes is dropped, not sent
        stopRecording()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the single transcript item in code rather than from a menu resource.
        menu.add(0, R.id.siq_menu_email_transcript, 0, R.string.livechat_messages_email_transcript)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.siq_menu_email_transcript) return false
        // Opens the dialog with an empty address field.
        showEmailTranscriptDialog("")
        return true
    }

    /** The permission dialogs (302: storage, 305: microphone) report their dismissal here. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 305) resetRecordAudioView()
        if (requestCode == 302) fileLoading.visibility = View.GONE
    }

    // ---- chat state ----

    internal fun findChatByChid(chid: String) = ChatFragmentChatLookup(chid).lookup()
    internal fun findChatByConvId(conversationId: String) = ChatFragmentConversationIdLookup(conversationId).lookup()

    internal fun setTitle() {
        // With no chat the title is left as it is; otherwise it falls back from the attender name
        // to the department name to the app name.
        val chat = salesIQChat ?: return
        actionBar?.title = chat.attenderName ?: chat.departmentName ?: getString(R.string.app_name)
    }

    /** Shows the screen for the chat's status: title, timers, queue, input or reopen button. */
    internal fun handleChat() {
        setTitle()
        messagesAdapter?.setSalesIQChat(salesIQChat)
        val chat = salesIQChat
        // The queue is shown only for status 1 and only when the chat allows it.
        chatViewHolder.queueParent.visibility = if (chat != null && chat.canShowQueue() && chat.status == 1) View.VISIBLE else View.GONE
        // Status 4, which handleBottomView treats as ended, hides the timer row and stops all
        // three countdowns.
        if (chat?.status == 4) {
            chatViewHolder.timerLayout.visibility = View.GONE
            listOf(waitingTimer, endChatTimer, queueTimer).forEach { it?.cancel() }
        } else if (chat != null && chat.status == 1 && !chat.canShowQueue() && chat.waitingTimerStartTime > 0 && LiveChatUtil.getChatWaitingTime() > 0 && waitingTimer == null) {
            handleWaitingTimer(chat.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
        }
        handleBottomView()
    }

    /** Input for a chat that can take messages; the reopen button for an ended one. */
    internal fun handleBottomView() {
        val ended = salesIQChat?.status == 4
        chatViewHolder.inputParentLayout.visibility = if (ended) View.GONE else View.VISIBLE
        chatViewHolder.reopenButton.visibility = if (ended) View.VISIBLE else View.GONE
        // Passing false makes the send button depend only on the typed text and the voice-message
        // setting.
        setSendInputButtonState(false)
        setActionButtonState()
    }

    /** The app status came: the chat and its input follow its settings (the waiting time among them), and a swipe replies once replies are enabled. */
    internal fun handleAppStatus() {
        // Attaching to the same RecyclerView again does nothing, so repeated app statuses do not
        // add more swipe handlers.
        if (chatViewModel.isActionEnabled(MessageAction.Reply)) messageItemTouchHelper.attachToRecyclerView(chatViewHolder.chatRecyclerView)
        handleChat()
    }

    internal fun refreshChatList() {
        // Keeps the current chat when the cache has none for currentChatId.
        salesIQChat = LiveChatUtil.getChat(currentChatId) ?: salesIQChat
        messagesAdapter?.setSalesIQChat(salesIQChat)
    }

    /** The send button shows while there is text (or when [enabled]); otherwise the voice button takes its place. */
    internal fun setSendInputButtonState(enabled: Boolean) {
        // For example, empty input with voice messages enabled hides send; with them disabled,
        // send stays visible even when the input is empty.
        sendMessage.visibility = if (enabled || chatEdittext.text.isNotBlank() || !LiveChatUtil.isVoiceMessageEnabled()) View.VISIBLE else View.GONE
    }

    internal fun setActionButtonState() {
        // While a message is being edited, both the voice and attach buttons are hidden.
        val editing = chatViewModel.currentEditMessage.value != null
        // Must run after setSendInputButtonState, because it reads the send button's visibility.
        voiceNoteImageButton.visibility = if (sendMessage.visibility != View.VISIBLE && !editing) View.VISIBLE else View.GONE
        fileAttachButton.visibility = if (LiveChatUtil.isFileSharingEnabled() && !editing) View.VISIBLE else View.GONE
    }

    internal fun handleWaitingTimer(waitingTimerStartTime: Long, chatWaitingTime: Int) {
        waitingTimer?.cancel()
        // Time left is start plus the waiting time times 1000, minus server time; for example
        // start 100000, 60 and server 130000 leave 30000 ms. Nothing starts if the wait is already
        // over.
        val left = waitingTimerStartTime + chatWaitingTime * 1000L - LDChatConfig.getServerTime()
        if (left <= 0) return
        chatViewHolder.timerLayout.visibility = View.VISIBLE
        waitingTimer = timer(left) {
            chatViewHolder.timerLayout.visibility = View.GONE
            // When the wait runs out, the timer row hides and the chat is left as missed.
            salesIQChat?.let { chat -> lifecycleScope.launch { leaveAsMissed(chat) } }
        }.start()
    }

    internal fun handleEndChatStartTimer(endTimerStart: Long, endTimerTime: Int) {
        endChatTimer?.cancel()
        // Uses the same arithmetic as the waiting timer; when it finishes, only the timer row is
        // hidden.
        val left = endTimerStart + endTimerTime * 1000L - LDChatConfig.getServerTime()
        if (left <= 0) return
        chatViewHolder.timerLayout.visibility = View.VISIBLE
        endChatTimer = timer(left) { chatViewHolder.timerLayout.visibility = View.GONE }.start()
    }

    private fun timer(millis: Long, onFinish: () -> Unit) = object : CountDownTimer(millis, 1000) {
        // Shows mm:ss from the millis left; for example 125000 ms shows 02:05.
        override fun onTick(left: Long) { chatViewHolder.timerLayout.text = "%02d:%02d".format(left / 60000, left / 1000 % 60) }
        override fun onFinish() = onFinish()
    }

    /** Leaves the waiting chat as missed with its question, once no operator picked it up in time. */
    private suspend fun leaveAsMissed(chat: SalesIQChat) {
        // The stored question for the chat, if there is one; its content becomes the missed
        // conversation's question, or "" when there is none.
        val question = chatViewModel.getQuestion(chat.chid)
        // Nothing is sent when the chat has no convID; the activity title goes along as the last
        // argument.
        chatViewModel.leaveAsMissedConversation(chat.chid, chat.convID ?: return, departmentId(chat.departmentName), question?.content ?: "", activity?.title?.toString())
    }

    /** The id of the department named [name], or of the app's only department. */
    private fun departmentId(name: String?): String {
        // Departments come from the cached app status JSON; a missing array gives an empty list.
        val departments = LiveChatUtil.getAppStatus().getAsJsonArray("departments")?.map { it.asJsonObject }.orEmpty()
        // A name match wins; otherwise a department is used only if there is exactly one, so two
        // unmatched departments give "".
        val department = departments.firstOrNull { it.get("name")?.asString == name } ?: departments.singleOrNull()
        return department?.get("id")?.asString ?: ""
    }

    internal fun handleHandOffToOperatorBanner(messages: List<Message>) {
        // The banner shows for status 2 with an attender name and at least one message, unless it
        // is already animating.
        if (salesIQChat?.status == 2 && salesIQChat?.attenderName != null && messages.isNotEmpty() && !isConnectedToBannerAnimating) {
            lifecycleScope.launch { handleConnectedToBannerVisibility(true, null) }
        }
    }

    internal fun waitForTriggerIfNeeded() {
        // Returns when this conversation has no waiting details, leaving the input unchanged.
        val details = UtsHelper.getWaitingChatDetails(currentConversationId) ?: return
        // The input is disabled and dimmed to 0.38 alpha while the screen waits for the trigger.
        chatViewHolder.msgEditText.isEnabled = false
        chatViewHolder.inputParentLayout.alpha = 0.38f
        botTriggerWaitingJob?.cancel()
        // The completion handler runs on normal end and on cancellation, including when a newer
        // wait replaces this job.
        botTriggerWaitingJob = lifecycleScope.launch { awaitTriggerTimeout(details) }
            .also { job -> job.invokeOnCompletion { onTriggerWaitCompleted(it) } }
    }

    suspend fun loadTriggeredChat(acknowledgementKey: String?) {
        // Looks the chat up by the acknowledgement key, or by "trigger_temp_chid" when the key is
        // null; nothing changes if no chat is found.
        val chat = withContext(Dispatchers.IO) { LiveChatUtil.getChatWithAnyId(acknowledgementKey ?: "trigger_temp_chid") } ?: return
        salesIQChat = chat
        currentChatId = chat.chid
        currentConversationId = chat.convID ?: currentConversationId
        chatViewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        handleChat()
    }

    // ---- messages ----

    internal fun loadMessagesToAdapter(messages: List<Message>) {
        // Measured before the list is replaced: the view follows new messages only if the list was
        // empty, or if the newest message or nothing at all was fully visible.
        val atBottom = messagesAdapter?.itemCount == 0 || firstCompletelyVisibleItemPosition <= 0
        // Sorted with MessageServerTimeComparator; in the reversed layout, position 0 is drawn at
        // the bottom.
        messagesAdapter?.setMessages(messages.sortedWith(MessageServerTimeComparator()))
        // A pending target wins over following the bottom; if the target is not in the list yet,
        // it stays pending for the next list.
        messageToBeReachedByScroll?.let { scrollToMessage(it) } ?: run { if (atBottom) scrollToBottom() }
    }

    /**
     * Position 0 is the newest message, at the bottom, because the layout is reversed.
     */
    internal fun scrollToBottom() = chatViewHolder.chatRecyclerView.scrollToPosition(0)

    internal fun scrollToMessage(message: Message) {
        // Gives -1 when the adapter is missing or the id is not in the list; the target and the
        // loading view then stay as they are.
        val position = messagesAdapter?.getPosition(message.id) ?: -1
        if (position >= 0) {
            chatViewHolder.chatRecyclerView.scrollToPosition(position)
            messageToBeReachedByScroll = null
            loadMessagesDialogView.visibility = View.GONE
        }
    }

    private fun showMessageActions(message: Message) {
        // The sheet filters its actions with the view model's isActionEnabled and hands the chosen
        // one to the sheet handler.
        MessageActionsBottomSheet(requireContext(), message, chatViewModel::isActionEnabled) { MessageActionsSheetLambda(this).invoke(it) }.show()
    }

    internal fun onRetry(message: Message) =
        chatViewModel.retrySendingMessage(message) { exceeded -> if (exceeded) lifecycleScope.launch { showFileUploadSizeExceeded() } }

    internal fun onBotFileUploadCardClick(message: Message) = showAttachmentChooser()

    internal fun showEditReplyLayout(data: MessageActionsBottomSheet.MessageOperationData) {
        // A message is required, so the shared Reply template, which has none, is ignored here.
        val message = data.message ?: return
        if (data.messageAction == MessageAction.Edit) {
            // The typed text is kept in the view model before the message's content replaces it in
            // the input.
            chatViewModel.originalMessageContent.value = chatEdittext.text.toString()
            chatViewModel.currentEditMessage.value = message
            setMessageInputFieldText(chatEdittext, message.content?.toString() ?: "")
        } else {
            chatViewModel.replyMessageUId.value = message.uniqueID
        }
        chatViewHolder.replyText.text = message.getTextForEditRepliedMessageView(chatViewHolder.replyText.textSize)
        chatViewHolder.separatorView.visibility = View.GONE
        clEditReplyLayout.visibility = View.VISIBLE
        // Read before the bar animates, and handed to the listener together with the message.
        val position = firstCompletelyVisibleItemPosition
        // The 150 ms animator only drives its listener, which receives the bar, the saved position
        // and the message.
        ValueAnimator.ofInt(0, 1).setDuration(150).apply {
            addListener(EditReplyAnimatorListener(clEditReplyLayout, position, this@ChatFragment, message, chatViewHolder))
        }.start()
        chatEdittext.requestFocus()
    }

    internal fun setMessageInputFieldText(editText: EditText, text: String) {
        editText.setText(text)
        // Places the cursor after the last character.
        editText.setSelection(editText.length())
    }

    /** Send button and IME action: validates the typed text and sends it (a form message while the chat is not yet started). */
    internal fun onSendClicked() {
        val text = chatEdittext.text.toString().trim()
        // Input that is empty or only whitespace sends nothing.
        if (text.isEmpty()) return
        val chat = salesIQChat
        // Without a chat, a new one is requested; status 7 and status 6 take their reply paths;
        // any other status validates and sends, passing true as the third argument when the chat
        // has no visitorid.
        when {
            chat == null -> handleNewChatRequest(text, R.string.livechat_messages_sharefile_ques)
            chat.status == 7 -> handleProactiveReplyMessage(text, 0)
            chat.status == 6 -> handleTriggerReplyMessage(text, 0)
            else -> lifecycleScope.launch { validateAndSendMessage(null, true, chat.visitorid == null, text, null) }
        }
    }

    internal fun sendMessage(text: String) {
        // Nothing is sent without a chat.
        val chat = salesIQChat ?: return
        // visitorId falls back to the anonymous id, and the server time in millis serves as the
        // client message id.
        chatViewModel.sendMessage(
            acknowledgementKey = chat.convID, chatId = chat.chid, visitorId = chat.visitorid ?: LiveChatUtil.getAnnonID(),
            message = text, clientMessageId = LDChatConfig.getServerTime().toString()
        )
    }

    internal fun getNewMessageInstance(chat: SalesIQChat?, text: String?): Message? {
        if (chat == null || text == null) return null
        // A single server time fills both ids and both times of the new message, and sender is
        // "visitor".
        val time = LDChatConfig.getServerTime()
        return Message(chat.chid, time.toString(), time.toString(), chat.visitorid, chat.convID, sender = "visitor", content = text, clientTime = time, serverTime = time)
    }

    /** A message typed before the chat started: kept as its question, then the conversation is started through the form configuration. */
    internal fun sendFormMessage(text: String, isNewConversation: Boolean, thresholdMillis: Long?) {
        val chat = salesIQChat ?: return
        val readForm = { GetFormConfiguration(StartNewConversationListener(chat, this)).start() }
        // The question is stored before the form is read, so that the conversation starts with it.
        if (isNewConversation) getNewMessageInstance(chat, text)?.let { chatViewModel.addMessageAsync(it.copy(messageType = Message.Type.Question), onComplete = readForm) }
        else { chat.departmentName = text; readForm() }
    }

    /** With no chat yet, a new online one (a new acknowledgement key) becomes the screen's chat; [message] then starts it as its question. */
    internal fun handleNewChatRequest(message: String, questionRes: Int) {
        // Only when there is no chat: a chat with random UUID chid and convID and status 5 becomes
        // current, and the view model is pointed at it.
        if (salesIQChat == null) {
            val chat = SalesIQChat(UUID.randomUUID().toString(), UUID.randomUUID().toString()).apply { status = 5 }
            salesIQChat = chat
            currentChatId = chat.chid
            currentConversationId = chat.convID
            chatViewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid)
        }
        // The send runs in both cases; with a chat already present, only the send runs.
        lifecycleScope.launch { validateAndSendMessage(null, true, true, message, null) }
    }

    /** A reply to a proactive chat (status 7) joins it and sends the reply. */
    internal fun handleProactiveReplyMessage(message: String, questionRes: Int) {
        val chat = salesIQChat ?: return
        // Joins only when the chat has a convID; the message is sent either way.
        chat.convID?.let { chatViewModel.join(chat.chid, it) }
        ProactiveReplyInputClearer(this).invoke(true)
        sendMessage(message)
    }

    /** A reply to a triggered chat (status 6) is kept as its question and starts the bot through the trigger API. */
    internal fun handleTriggerReplyMessage(message: String, questionRes: Int) {
        val chat = salesIQChat ?: return
        // Stored as a Question message before the trigger API is called.
        getNewMessageInstance(chat, message)?.let { chatViewModel.addMessageAsync(it.copy(messageType = Message.Type.Question)) }
        chatViewHolder.msgEditText.setText("")
        lifecycleScope.launch {
            val result = chatViewModel.initiateTriggerApi(chat.convID)
            // A failure shows an error dialog for its code, or for -1 when the error has none.
            if (!result.isSuccess) showErrorDialog(null, result.error?.code ?: -1)
        }
    }

    internal fun startConversation(chat: SalesIQChat) {
        // Skipped when the chat has no convID; the department is resolved by name through
        // departmentId.
        chatViewModel.startNewConversation(chat.convID ?: return, departmentId(chat.departmentName), chat.status, null, null, false)
    }

    /** The pre-chat form: the visitor picks the department the conversation starts in. */
    internal fun handlePreChatForm(isTriggeredChat: Boolean) {
        // Names come from the cached form message; a missing name becomes "", and no form gives an
        // empty list.
        val departments = SalesIQCache.currentSalesIQFormMessage?.departments.orEmpty().map { it.name.orEmpty() }.toTypedArray()
        AlertDialog.Builder(requireContext()).setTitle(R.string.livechat_messages_department_choose)
            .setItems(departments) { _, which -> onDepartmentClick(this, departments[which]) }
            .setOnCancelListener(DepartmentDialogCancelListener(this, "")).show()
    }

    // ---- reopen and errors ----

    internal fun handleReopenButtonClick() {
        lifecycleScope.launch {
            // Uses the stored question, or else a new message with the reopen text; with no chat,
            // nothing happens.
            val question = chatViewModel.getQuestion(salesIQChat?.chid) ?: getNewMessageInstance(salesIQChat, getString(R.string.livechat_messages_reopen)) ?: return@launch
            // The flag is set before the reopen action runs.
            chatViewModel.isChatOpeningApiInProgress = true
            ReopenQuestionAction(this@ChatFragment, question).invoke()
        }
    }

    internal fun showErrorDialog(title: String?, errorCode: Int) {
        // The message text is resolved from the error code under the conversations module.
        val message = SalesIQError.getErrorData(SalesIQResult.Error(errorCode), SalesIQError.Module.Conversations).stringResourceId
        // The okay button gets the title, or "" when it is null.
        MobilistenAlertDialog.display(context, title, getString(message), getString(R.string.mobilisten_common_okay), ErrorDialogOkayListener(this, title ?: ""))
    }

    // ---- files ----

    private fun showAttachmentChooser() {
        // Row 0 is the camera and row 1 is file sharing; onAttachmentTypeClick relies on this
        // order.
        val adapter = AttachmentDialogAdapter(listOf(getString(R.string.mobilisten_attach_camera), getString(R.string.livechat_messages_option_sharefile)))
        adapter.dialogClickListener = AttachmentTypeClickListener(adapter, this)
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // Kept so that picking a row can dismiss the dialog.
        attachmentDialog = AlertDialog.Builder(requireContext()).setView(list).show()
    }

    /**
     * Accepts any MIME type, limited to openable content so a stream can be read from it.
     */
    internal fun openFilePicker() =
        filePickerResultLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE))

    private fun takePicture() {
        val file = ImageUtils.getFileFromDisk("IMG_${LDChatConfig.getServerTime()}.jpg")
        // The URI is kept in SalesIQCache and also passed as EXTRA_OUTPUT, where the camera app
        // writes the picture.
        SalesIQCache.cameraimageuri = Uri.fromFile(file)
        takePictureResultLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, SalesIQCache.cameraimageuri))
    }

    /**
     * Reads the size column as text from the provider; it is null if the query fails or returns no
     * row, and use closes the cursor.
     */
    internal fun size(uri: Uri): String? = requireContext().contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * Returns null for a null URI.
     */
    internal fun getStream(uri: Uri?): InputStream? = uri?.let { requireContext().contentResolver.openInputStream(it) }

    internal fun shareFile(stream: InputStream?, file: File?, mimeType: String?, size: Long, fileName: String?, messageTime: Long? = null) {
        // The spinner turns on and the attach button is disabled before the upload starts on an IO
        // thread.
        fileLoading.visibility = View.VISIBLE
        fileAttachButton.isEnabled = false
        // The last argument is false here, while stopRecording passes true for a voice note.
        lifecycleScope.launch(Dispatchers.IO) { shareFileLambda(file, messageTime, stream, fileName, size, mimeType, false) }
    }

    internal fun showFileUploadSizeExceededDialog(onPositive: DialogInterface.OnClickListener? = null) {
        // Without a listener, the okay button just closes the dialog.
        MobilistenAlertDialog.display(
            context, null, getString(R.string.mobilisten_file_upload_size_limit_exceeded), getString(R.string.mobilisten_common_okay),
            onPositive ?: DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }
        )
    }

    // ---- voice notes ----

    private fun toggleRecording(view: View) {
        // A tap while recording stops the recording and sends it.
        if (recorder != null) return stopRecording()
        // 0 is PERMISSION_GRANTED; without the permission, the permission request is launched and
        // nothing records for now.
        if (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != 0) {
            microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        val file = ImageUtils.getFileFromDisk("VOICE_${LDChatConfig.getServerTime()}.m4a")
        recordFile = file
        // Source, format, encoder and output file are set in this order before prepare and start,
        // as MediaRecorder requires.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        // The selected state marks the button as recording; resetRecordAudioView clears it.
        view.isSelected = true
    }

    /** Stops a running voice note and sends it. */
    internal fun stopRecording() {
        val rec = recorder ?: return
        // Cleared first, so a second call returns at once.
        recorder = null
        // stop throws when nothing usable was recorded; the failure is logged and release still
        // runs.
        runCatching { rec.stop() }.onFailure { LiveChatUtil.log(it) }
        rec.release()
        // Read before resetRecordAudioTimer clears it.
        val file = recordFile
        resetRecordAudioView()
        resetRecordAudioTimer()
        file ?: return
        // The file goes out as audio/mp4 with its own name and length, with true as the last
        // argument.
        lifecycleScope.launch(Dispatchers.IO) { shareFileLambda(file, null, null, file.name, file.length(), "audio/mp4", true) }
    }

    internal fun resetRecordAudioView() { voiceNoteImageButton.isSelected = false }

    internal fun resetRecordAudioTimer() { recordFile = null }

    // ---- e-mail transcript and translation ----

    internal fun showEmailTranscriptDialog(email: String) {
        val layout = LinearLayout(context)
        // Prefilled with the given address; the menu passes "".
        val editText = EditText(context).apply { setText(email); hint = getString(R.string.livechat_messages_email_hint) }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        layout.addView(editText, LinearLayout.LayoutParams(-1, -2))
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.livechat_messages_email_transcript).setView(layout)
            .setPositiveButton(R.string.livechat_gdpr_emailconfirm_send, EmailTranscriptSendListener(editText, this))
            .setNegativeButton(android.R.string.cancel, EmailTranscriptCancelListener(this, email)).create()
        // Set before show, so the listener fires when the dialog appears.
        dialog.setOnShowListener(EmailTranscriptDialogShowListener(dialog, this, layout, editText))
        dialog.show()
    }

    /** Asks the server to e-mail the transcript; the result comes back as a "sentmail" refresh of the chat. */
    internal fun sendTranscript(email: String) {
        val chat = salesIQChat ?: return
        // Taken while the fragment is attached, because the coroutine runs on the application
        // scope and may outlive the fragment.
        val broadcasts = LocalBroadcastManager.getInstance(requireContext())
        MobilistenCoroutine.applicationScope.launch {
            // Posts the address to the visitor's transcript path and keeps only whether the
            // request succeeded.
            val sent = ApiClient.request("POST", "/conversations/${chat.visitorid}/transcript", mapOf("email" to email)).isSuccess
            // The outcome comes back through the same local broadcast that this screen listens
            // for.
            broadcasts.sendBroadcast(Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.chid).putExtra("sentmail", sent))
        }
    }

    /**
     * Each of these calls builds a new listener bound to this fragment.
     */
    internal fun consentPolicyClickableSpan(policyUrl: String) = ChatFragmentPolicyClickableSpan(this, policyUrl)

    internal fun translateAcceptAction(senderLanguage: String) = TranslateAcceptClickListener(this, senderLanguage)

    internal fun translateDeclineAction(senderLanguage: String) = TranslateDeclineClickListener(this, senderLanguage)

    companion object {
        /** A chosen attachment type: the first row takes a picture, the others pick a file. */
        @JvmStatic fun onAttachmentTypeClick(adapter: AttachmentDialogAdapter, fragment: ChatFragment, position: Int) {
            // Closes the chooser before opening the camera or the picker.
            fragment.attachmentDialog?.dismiss()
            if (position == 0) fragment.takePicture() else fragment.openFilePicker()
        }

        /** Keeps the newest message in view while the keyboard opens or closes. */
        @JvmStatic fun onChatLayoutChange(fragment: ChatFragment) {
            val height = fragment.chatViewHolder.chatRecyclerView.height
            // Acts only when the list height has changed, for example when the keyboard shows or
            // hides.
            if (height == fragment.listHeight) return
            fragment.listHeight = height
            // Scrolls only if the newest message was fully in view.
            if (fragment.firstCompletelyVisibleItemPosition == 0) fragment.scrollToBottom()
        }

        /** Starts a new conversation for the chat. */
        @JvmStatic fun onStartNewConversationClick(chat: SalesIQChat, fragment: ChatFragment) {
            GetFormConfiguration(StartNewConversationListener(chat, fragment)).start()
        }

        /** Leaves the chat as missed and closes the dialog. */
        @JvmStatic fun onLeaveAsMissedClick(chat: SalesIQChat, fragment: ChatFragment, dialog: DialogInterface?) {
            dialog?.dismiss()
            // The dialog is dismissed before the launch, and the call runs on the fragment's
            // lifecycle scope.
            fragment.lifecycleScope.launch { fragment.leaveAsMissed(chat) }
        }

        /** The department chosen in the pre-chat form starts the conversation. */
        @JvmStatic fun onDepartmentClick(fragment: ChatFragment, value: String) {
            val chat = fragment.salesIQChat ?: return
            // The chosen name is stored on the chat, then resolved to an id by departmentId.
            chat.departmentName = value
            fragment.startConversation(chat)
        }

        /** Opens the link the dialog offered. */
        @JvmStatic fun onOpenUrlClick(fragment: ChatFragment, value: String) = LiveChatUtil.openUrl(value)

        /** The send button. */
        @JvmStatic fun onSendButtonClick(fragment: ChatFragment) = fragment.onSendClicked()

        /** The error dialog's okay: the input is cleared so that the failed text is not sent again. */
        @JvmStatic fun onErrorDialogOkay(fragment: ChatFragment, value: String) = fragment.chatViewHolder.msgEditText.setText("")

        /** IME send (or Enter) sends the typed text. */
        @JvmStatic fun onMessageEditorAction(fragment: ChatFragment, actionId: Int, keyEvent: KeyEvent?) {
            // Reacts to IME send or an Enter key-down; the key-up of the same press is ignored.
            if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) fragment.onSendClicked()
        }

        /** The connected-to banner: tapping hides it and shows the newest message. */
        @JvmStatic fun onConnectedToBannerClick(chatViewHolder: ChatViewHolder, fragment: ChatFragment) {
            chatViewHolder.connectedToBanner.visibility = View.GONE
            fragment.scrollToBottom()
        }

        /** The voice-note button: starts recording (asking for the microphone first) or stops and sends. */
        @JvmStatic fun onVoiceNoteButtonClick(view: View, fragment: ChatFragment) = fragment.toggleRecording(view)

        /** Translation consent accepted for the chat. */
        @JvmStatic fun onTranslateAcceptClick(fragment: ChatFragment, value: String) =
            ChatFragmentTranslationConsentAcceptListener(fragment, fragment.salesIQChat?.chid).onClick(null, 0)

        /** Translation consent declined for the chat. */
        @JvmStatic fun onTranslateDeclineClick(fragment: ChatFragment, value: String) =
            ChatFragmentTranslationConsentDeclineListener(fragment, fragment.salesIQChat?.chid).onClick(null, 0)

        /** The e-mail dialog's cancel: closes it and hides the keyboard. */
        @JvmStatic fun onEmailTranscriptCancel(fragment: ChatFragment, value: String, dialog: DialogInterface?) {
            dialog?.dismiss()
            fragment.view?.let { LiveChatUtil.hideKeyboard(it) }
        }

        /** A cancelled pre-chat form: the question stays, and the typed text goes back into the input. */
        @JvmStatic fun onDepartmentDialogCancel(fragment: ChatFragment, value: String) {
            fragment.setMessageInputFieldText(fragment.chatViewHolder.msgEditText, value)
        }
    }
}
