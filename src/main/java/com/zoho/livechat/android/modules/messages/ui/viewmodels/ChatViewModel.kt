/*
 * Holds the state of one open chat screen and turns user actions into calls on message,
 * conversation and trigger use cases built over shared repository singletons.
 * setAndRefreshCurrentConversationData binds the conversation: it stores the key and chat id, then
 * starts the loading of messages, sync state and transfer progress into state flows that the UI
 * observes. Send, retry and add paths read the edit and reply state flows before launching, so a
 * caller's reply or edit target is fixed when the call is made. Work that must finish after the
 * screen closes runs on the app scope, and screen-bound work runs on viewModelScope. Send jobs are
 * stored by chat and message id in a shared upload-job cache so they can be looked up later, and
 * refresh broadcasts tell listeners to redraw.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.api.GetAppStatus
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.common.data.repositories.CommonRepository
import com.zoho.livechat.android.modules.common.domain.repositories.entities.DebugInfoData
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError as UiSalesIQError
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.LogDebugInfoUseCase
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.domain.usecases.GetFlowMessageUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.JoinConversationUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.LeaveAsMissedConversationUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.LoadDraftMessageIntoConversationFromFormsUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.SaveDraftMessageUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.StartNewConversationUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.UpdateConversationUseCase
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData
import com.zoho.livechat.android.modules.messages.domain.usecases.AddMessagesUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.CancelMessageTransferProgressUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.DeleteFeedbackCardsIfThresholdTimeExceededUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.DeleteMessagesUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetIsFeedbackExpiredUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetLastMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetMessageDataTransferProgressUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetMessagesUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.GetTopAndBottomSyncCompletionDataUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.MessageActionUseCases
import com.zoho.livechat.android.modules.messages.domain.usecases.ReadMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.RefreshMessagesUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.RetrySendingMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.SendAllMessageAsSingleMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.SendMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.UpdateMessageExtrasUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.UpdateMessageStatusUseCase
import com.zoho.livechat.android.modules.messages.domain.usecases.UpdateMessageTypingStatusUseCase
import com.zoho.livechat.android.modules.messages.ui.viewmodels.invokeStartChatCallbackAsync as invokeStartChatCallbackInAppScope
import com.zoho.livechat.android.modules.messages.ui.viewmodels.isMultipleChatRestrictedAsync as checkMultipleChatRestrictedAsync
import com.zoho.livechat.android.modules.uts.data.UTSRepository
import com.zoho.livechat.android.modules.uts.domain.usecases.InitiateTriggerUseCase
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.FileDownloader
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.salesiqembed.ZohoSalesIQ
import com.zoho.salesiqembed.android.tracking.UTSUtil
import com.zoho.salesiqembed.ktx.isNotNullAndEmpty
import com.zoho.salesiqembed.ktx.orFalse
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Keep
class ChatViewModel : ViewModel() {

    /**
     * Conversation key of the bound chat; setAndRefreshCurrentConversationData sets it, and
     * initiateTriggerApi clears it to null when the trigger fails.
     */
    var acknowledgementKey: String? = null
    /**
     * Chat id of the bound chat; many methods quietly do nothing while it is null (saveDraft,
     * updateMessageExtras, loadDraftIntoConversation, isFeedbackExpired).
     */
    var chatId: String? = null

    /**
     * Message being edited; while it is non-null, addMessage, addMessageAsync, addMessageBlocking
     * and syncMessagesAsync add nothing, and sendMessage sends as an edit of its uniqueID.
     */
    var currentEditMessage: MutableStateFlow<Message?> = MutableStateFlow(null)
    /**
     * Unique id of the message being replied to; the add paths attach that message as
     * repliedMessage, and sendMessage sends it as the target id.
     */
    var replyMessageUId: MutableStateFlow<String?> = MutableStateFlow(null)
    var originalMessageContent: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * When true, sendMessage leaves replyMessageUId set after sending, so the reply layout stays
     * open until a later update resets it.
     */
    var dismissEditReplyLayoutInNextUpdate = false

    /**
     * Kept so loadMessages and collectMessageDataTransferProgress can cancel the previous
     * collector before starting one for a new chat; otherwise two chats would write into the same
     * state flows.
     */
    private var messageLoadingJob: Job? = null
    private var messageDataTransferProgressJob: Job? = null

    /**
     * Repositories come from their getInstance singletons, so state is shared with every other
     * user of those repositories; lazy delays creation until first use.
     */
    private val messagesRepository: MessagesRepository by lazy { MessagesRepository.getInstance() }
    private val conversationsRepository: ConversationsRepository by lazy { ConversationsRepository.getInstance() }
    private val utsRepository: UTSRepository by lazy { UTSRepository.getInstance() }
    private val commonRepository: CommonRepository by lazy { CommonRepository.getInstance() }

    /**
     * Each use case is created lazily on first use and wraps one of the repositories above; use
     * cases that share a repository share its state.
     */
    private val startNewConversationUseCase by lazy {
        StartNewConversationUseCase(conversationsRepository)
    }
    private val getFlowMessageUseCase by lazy {
        GetFlowMessageUseCase(conversationsRepository)
    }
    private val leaveAsMissedConversationUseCase by lazy {
        LeaveAsMissedConversationUseCase(conversationsRepository)
    }
    private val joinConversationUseCase by lazy {
        JoinConversationUseCase(conversationsRepository)
    }
    private val saveDraftMessageUseCase by lazy {
        SaveDraftMessageUseCase(conversationsRepository)
    }
    private val getMessagesUseCase by lazy {
        GetMessagesUseCase(messagesRepository)
    }
    private val getMessageDataTransferProgressUseCase by lazy {
        GetMessageDataTransferProgressUseCase(messagesRepository)
    }
    private val loadDraftMessageIntoConversationFromFormsUseCase by lazy {
        LoadDraftMessageIntoConversationFromFormsUseCase(conversationsRepository)
    }
    private val updateMessageExtrasUseCase by lazy {
        UpdateMessageExtrasUseCase(messagesRepository)
    }
    private val getTopAndBottomSyncCompletionDataUseCase by lazy {
        GetTopAndBottomSyncCompletionDataUseCase(messagesRepository)
    }
    private val getMessageUseCase by lazy {
        GetMessageUseCase(messagesRepository)
    }
    private val lastMessageUseCase by lazy {
        GetLastMessageUseCase(messagesRepository)
    }
    private val syncMessageUseCase by lazy {
        SyncMessageUseCase(messagesRepository)
    }
    private val sendMessageUseCase by lazy {
        SendMessageUseCase(messagesRepository)
    }

    private val sendAllMessageAsSingleMessageUseCase by lazy {
        SendAllMessageAsSingleMessageUseCase(messagesRepository)
    }
    private val retrySendingMessageUseCase by lazy {
        RetrySendingMessageUseCase(messagesRepository)
    }
    private val deleteMessageUseCase by lazy {
        DeleteMessagesUseCase(messagesRepository)
    }
    private val updateMessageStatusUseCase by lazy {
        UpdateMessageStatusUseCase(messagesRepository)
    }
    private val cancelMessageTransferUseCase by lazy {
        CancelMessageTransferProgressUseCase(messagesRepository)
    }
    private val syncMessagesTranscriptUseCase by lazy {
        SyncMessagesTranscriptUseCase(messagesRepository)
    }
    private val readMessageUseCase by lazy {
        ReadMessageUseCase(messagesRepository)
    }

    private val addMessagesUseCase by lazy {
        AddMessagesUseCase(messagesRepository)
    }

    private val feedbackExpiredUseCase by lazy {
        GetIsFeedbackExpiredUseCase(messagesRepository)
    }

    private val refreshMessagesUseCase by lazy {
        RefreshMessagesUseCase(messagesRepository)
    }

    private val updateMessageTypingStatusUseCase by lazy {
        UpdateMessageTypingStatusUseCase(messagesRepository)
    }

    private val messageActionUseCases by lazy {
        MessageActionUseCases(messagesRepository)
    }

    private val logDebugInfoUseCase by lazy {
        LogDebugInfoUseCase(commonRepository)
    }

    private val updateConversationUseCase by lazy {
        UpdateConversationUseCase(conversationsRepository)
    }

    private val initiateTriggerUseCase by lazy {
        InitiateTriggerUseCase(utsRepository)
    }

    private val deleteFeedbackCardsIfExpiredUseCase by lazy {
        DeleteFeedbackCardsIfThresholdTimeExceededUseCase(messagesRepository)
    }

    /**
     * Internal so collectors in this module can push message lists into it; the UI reads only the
     * read-only view below.
     */
    internal val messagesMutableStateFlow = MutableStateFlow(emptyList<Message>())
    val messagesStateFlow: StateFlow<List<Message>> by lazy {
        messagesMutableStateFlow.asStateFlow()
    }
    /**
     * Starts as MessageSyncData(true); syncMessagesTranscript replaces it with server sync data,
     * and syncTopSyncCompletionData updates only its top-completion flag.
     */
    internal val messagesSyncDataMutableStateFlow = MutableStateFlow(MessageSyncData(true))
    val messagesSyncDataStateFlow: StateFlow<MessageSyncData> by lazy {
        messagesSyncDataMutableStateFlow.asStateFlow()
    }
    /**
     * Upload and download progress entries for the bound chat, filled by
     * collectMessageDataTransferProgress.
     */
    internal val messageDataTransferProgressMutableStateFlow =
        MutableStateFlow(emptyList<MessageProgress>())
    val messageDataTransferProgressStateFlow: StateFlow<List<MessageProgress>> by lazy {
        messageDataTransferProgressMutableStateFlow.asStateFlow()
    }

    /**
     * Guard so only one transcript sync runs at a time; calls made while it is true are dropped
     * without calling onComplete.
     */
    private var isMessagesApiInProgress = false

    /**
     * The next two flags coordinate the first transcript call with message loading: the first
     * marks that the initial call ended, and the second is set one second later.
     */
    var isInitialTranscriptCallCompleted = false
    var isMessagesReceivedAfterFirstApi = false
    /**
     * Null until a conversation start is requested; startNewConversation sets it true before
     * launching and false once the request ends, on either outcome.
     */
    var isChatOpeningApiInProgress: Boolean? = null
    /**
     * Message ids whose read call is in flight, so readMessage skips repeated calls for the same
     * id until the first one returns.
     */
    private val currentOnGoingReadMessageIds = mutableSetOf<String?>()

    /**
     * Scope held by the coroutine helper and not by this ViewModel, so work launched on it is not
     * cancelled when viewModelScope is cleared.
     */
    private val appScope
        get() = MobilistenCoroutine.applicationScope

    /**
     * Suspending add: when no edit is active it attaches the replied message, looked up in the
     * current list, and syncs the message with the previous-message time flag as given.
     */
    suspend fun addMessage(message: Message, addPreviousMessageTime: Boolean = true) {
        if (currentEditMessage.value == null) {
            syncMessageUseCase(
                message = if (replyMessageUId.value != null) {
                    message.copy(repliedMessage = getMessage(replyMessageUId.value))
                } else {
                    message
                },
                addPreviousMessageTime = addPreviousMessageTime
            )
        }
    }

    /**
     * JvmOverloads creates Java overloads for the default arguments, so Java callers may omit the
     * dismiss flag and callback.
     */
    @JvmOverloads
    fun addMessageAsync(
        message: Message,
        dismissEditReplyLayoutInNextUpdate: Boolean = false,
        onComplete: () -> Unit = AddMessageAsyncNoOp
    ) {
        // Reply id is read once here so the coroutine uses the value from call time even if the
        // reply state changes before it runs.
        val replyMessageUid = replyMessageUId.value
        // With a reply active and no request to keep the layout, the flag is cleared now, so a
        // later sendMessage clears the reply id.
        if (replyMessageUid != null && !dismissEditReplyLayoutInNextUpdate) {
            this@ChatViewModel.dismissEditReplyLayoutInNextUpdate = false
        }

        // While an edit is in progress nothing is launched and onComplete is not called.
        if (currentEditMessage.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                val finalMessage = if (replyMessageUid != null) {
                    val repliedMessage = message.copy(repliedMessage = getMessage(replyMessageUid))
                    // The flag is set only on the reply path, after the replied message has been
                    // looked up.
                    this@ChatViewModel.dismissEditReplyLayoutInNextUpdate =
                        dismissEditReplyLayoutInNextUpdate
                    repliedMessage
                } else {
                    message
                }
                val response = syncMessageUseCase(finalMessage, addPreviousMessageTime = true)
                // A refresh broadcast goes out only when the sync succeeded; onComplete runs on
                // the main thread in either case.
                if (response.isSuccess) {
                    sendRefreshBroadCast(message.chatId)
                }
                withContext(Dispatchers.Main) {
                    addMessageAsyncComplete(onComplete)
                }
            }
        }
    }

    /**
     * Same as addMessage, but runBlocking holds the calling thread until the sync returns, so
     * calling it from the main thread stalls the UI for that time.
     */
    fun addMessageBlocking(message: Message, addPreviousMessageTime: Boolean = true) {
        if (currentEditMessage.value == null) {
            runBlocking {
                syncMessageUseCase(
                    message = if (replyMessageUId.value != null) {
                        message.copy(repliedMessage = getMessage(replyMessageUId.value))
                    } else {
                        message
                    },
                    addPreviousMessageTime = addPreviousMessageTime
                )
            }
        }
    }

    fun cancelMessageTransfer(chatId: String, messageId: String) {
        viewModelScope.launch {
            cancelMessageTransferUseCase(messageId, chatId)
        }
    }

    /**
     * Runs on the app scope so the cleanup still finishes if the screen closes.
     */
    fun deleteFeedbackCardsIfExpired(chatId: String) {
        appScope.launch {
            deleteFeedbackCardsIfExpiredUseCase(chatId)
        }
    }

    /**
     * Deletes only the local copy; includeChainedMessages is passed on to the use case as given.
     */
    fun deleteMessage(chatId: String, messageId: String, includeChainedMessages: Boolean = false) {
        viewModelScope.launch {
            deleteMessageUseCase.byId(chatId, messageId, includeChainedMessages)
        }
    }

    /**
     * Remote delete on the app scope; on success, if the deleted message is the current reply or
     * edit target, both are cleared so the composer does not point at a removed message.
     */
    fun deleteMessageFromRemote(conversationId: String, messageUId: String) {
        appScope.launch {
            val response = deleteMessageUseCase.fromRemote(conversationId, messageUId)
            if (response.isSuccess) {
                if (replyMessageUId.value == messageUId) {
                    resetMessageActionState()
                } else if (currentEditMessage.value?.uniqueID == messageUId) {
                    resetMessageActionState()
                }
            }
        }
    }

    /**
     * Top and Bottom positions choose the first or last stored message; the result is the use
     * case's data, null when it has none.
     */
    suspend fun getFirstMessage(conversationId: String?, chatId: String?): Message? {
        return getMessageUseCase(conversationId, chatId, Message.Position.Top).data
    }

    suspend fun getLastMessage(conversationId: String?, chatId: String?): Message? {
        return getMessageUseCase(conversationId, chatId, Message.Position.Bottom).data
    }

    /**
     * Passes true as the last argument; on failure onComplete is never called, and on success it
     * runs on the main thread with the message or null.
     */
    fun getLastOperatorMessage(onComplete: (Message?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = lastMessageUseCase(acknowledgementKey, chatId, true)
            if (result.isSuccess) {
                val message = result.data
                withContext(Dispatchers.Main) {
                    if (message != null) notifyLastOperatorMessage(onComplete, message) else onComplete(null)
                }
            }
        }
    }

    /**
     * Linear scan of the current list snapshot; returns null when no uniqueID matches.
     */
    fun getMessage(messageUid: String?): Message? {
        return messagesStateFlow.value.firstOrNull { it.uniqueID == messageUid }
    }

    /**
     * Returns -1 when no message has this id, as indexOfFirst does; the UID variant below matches
     * uniqueID instead.
     */
    fun getMessagePositionById(id: String): Int {
        return messagesStateFlow.value.indexOfFirst { it.id == id }
    }

    fun getMessagePositionUID(id: String): Int {
        return messagesStateFlow.value.indexOfFirst { it.uniqueID == id }
    }

    /**
     * The use case data is a list of lists; the first message of the first inner list is taken,
     * and null results at either level give null.
     */
    suspend fun getQuestion(chatId: String?): Message? {
        return getMessagesUseCase(null, chatId, Message.Type.Question)
            .data?.firstOrNull()?.firstOrNull()
    }

    /**
     * Blocks the caller while the query runs on the IO dispatcher; unlike getQuestion it uses
     * first() on the outer list.
     */
    fun getQuestionBlocking(chatId: String): Message? = runBlocking(Dispatchers.IO) {
        getMessagesUseCase(null, chatId, Message.Type.Question).data
            ?.first()?.firstOrNull()
    }

    /**
     * Uses the given chat id, then the bound chatId, then an empty id; returns an empty string
     * when the use case has no data.
     */
    fun getStatusMessage(chatId: String?, type: GetFlowMessageUseCase.Type): String {
        return getFlowMessageUseCase(chatId ?: this@ChatViewModel.chatId ?: "", type).data
            ?: ""
    }

    /**
     * Starts a bot trigger and reports the outcome through the start-chat callback; the work runs
     * on the IO dispatcher.
     */
    suspend fun initiateTriggerApi(
        acknowledgementKey: String?,
        customActionName: String? = null,
        ignoreDepartmentValidation: Boolean = false
    ): SalesIQResult<String> {
        return withContext(Dispatchers.IO) {
            // A custom action name picks the bot for that action; otherwise the bot for widget
            // interaction is taken.
            val bot = if (customActionName != null) {
                UTSUtil.getBot("custom_actions", customActionName)
            } else {
                UTSUtil.getBot("widget_interaction", null)
            }

            val botId = bot?.id
            // With no bot available, the request fails with the NoBotsAvailable code before any
            // network call. The pending start-chat acknowledgement is still cleared.
            if (botId == null) {
                val error = SalesIQResult.Error(
                    code = SalesIQError.NoBotsAvailable.code,
                    message = SalesIQError.NoBotsAvailable.message
                )
                val response = SalesIQResult.failure<String>(error)
                ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
                return@withContext response
            } else {
                // Department validation is sent inverted: passing ignoreDepartmentValidation =
                // true sends false.
                val response = initiateTriggerUseCase(
                    botId,
                    acknowledgementKey,
                    !ignoreDepartmentValidation
                )
                if (response.isSuccess) {
                    invokeStartChatCallback(acknowledgementKey)
                }
                // On failure the error goes to the start-chat callback and the bound
                // acknowledgementKey is cleared, so a later setAndRefreshCurrentConversationData
                // sees a changed key.
                if (!response.isSuccess) {
                    invokeStartChatCallbackFailure(
                        acknowledgementKey,
                        response.error as SalesIQResult.Error
                    )
                    this@ChatViewModel.acknowledgementKey = null
                }

                // The pending acknowledgement is cleared on both outcomes, and only if it still
                // matches this key.
                ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
                return@withContext response
            }
        }
    }

    /**
     * Delegates to the top-level function of the same name, imported under another name so the
     * call does not resolve back to this method.
     */
    fun invokeStartChatCallbackAsync(acknowledgementKey: String) {
        appScope.launch {
            invokeStartChatCallbackInAppScope(acknowledgementKey)
        }
    }

    /**
     * Returns false when the use case has no data.
     */
    fun isActionEnabled(messageAction: MessageAction): Boolean {
        return messageActionUseCases.isEnabled(messageAction).data.orFalse()
    }

    /**
     * Delegates to the top-level check imported under another name, running on viewModelScope,
     * which hands the answer to onComplete.
     */
    fun isMultipleChatRestrictedAsync(onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            checkMultipleChatRestrictedAsync(onComplete)
        }
    }

    /**
     * Join runs on the app scope, so it completes even if the screen is cleared.
     */
    fun join(chatId: String, conversationId: String) {
        appScope.launch {
            joinConversationUseCase(chatId = chatId, conversationId = conversationId)
        }
    }

    /**
     * Submits a message for a missed conversation and reports the outcome through the start-chat
     * callback, listeners and broadcasts.
     */
    fun leaveAsMissedConversation(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        pageTitle: String?
    ) {
        appScope.launch {
            val response = leaveAsMissedConversationUseCase(
                chatId,
                acknowledgementKey,
                departmentId,
                message,
                pageTitle
            )
            if (response.isSuccess) {
                response.data.let { data ->
                    var shouldShowWaitingTimer = false
                    val streamChat = LiveChatUtil.getChatFromConvID(acknowledgementKey)
                    // When the conversation actually started, app status is fetched again, and a
                    // waiting timer is requested only when the chat reports that the queue cannot
                    // be shown.
                    if (data.isConversationStarted) {
                        GetAppStatus(LiveChatUtil.getAppID()).start()
                        if (streamChat?.canShowQueue() == false) {
                            shouldShowWaitingTimer = true
                        }
                    }
                    // Order on success: start-chat callback, refresh broadcast with the chat id
                    // from the response, missed-chat listener event, then acknowledgement cleanup.
                    invokeStartChatCallback(acknowledgementKey)
                    sendRefreshBroadCast(
                        chid = data.chatId,
                        conversationId = acknowledgementKey,
                        shouldShowWaitingTimer = shouldShowWaitingTimer
                    )
                    LiveChatUtil.triggerChatListener(
                        "CHAT_MISSED",
                        streamChat
                    )
                    ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
                }
            } else {
                val error = response.error as SalesIQResult.Error
                invokeStartChatCallbackFailure(acknowledgementKey, error)
                // Every failure reaches the callback, but the embed-online error shows no toast;
                // other errors show the mapped string.
                if (error.code != UiSalesIQError.Conversations.LeaveAsMissedConversationEmbedOnline.code) {
                    val errorData = UiSalesIQError.getErrorData(
                        error,
                        UiSalesIQError.Module.Conversations
                    )
                    MobilistenUtil.showToast(errorData.stringResourceId, Toast.LENGTH_SHORT)
                }
                // Cleanup runs on the failure path too, so a failed request leaves no pending
                // acknowledgement.
                ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
            }
        }
    }

    /**
     * Copies a draft saved from forms into the bound chat; does nothing when no chat is bound.
     */
    fun loadDraftIntoConversation() {
        appScope.launch {
            val chatId = chatId ?: return@launch
            loadDraftMessageIntoConversationFromFormsUseCase(chatId)
            // The refresh broadcast is skipped while an edit is in progress.
            if (currentEditMessage.value?.uniqueID.isNullOrEmpty()) {
                sendRefreshBroadCast(this@ChatViewModel.chatId)
            }
        }
    }

    fun logDebugInfo(debugInfoData: DebugInfoData) {
        appScope.launch {
            logDebugInfoUseCase(debugInfoData)
        }
    }

    /**
     * The id is added before the call and removed after it, so an overlapping call for the same id
     * returns at once; a null id is tracked like any other.
     */
    suspend fun readMessage(conversationId: String?, messageId: String?) {
        if (currentOnGoingReadMessageIds.contains(messageId)) return
        currentOnGoingReadMessageIds.add(messageId)
        readMessageUseCase(conversationId, messageId)
        currentOnGoingReadMessageIds.remove(messageId)
    }

    /**
     * Clears both edit and reply targets; any other way the composer state is reset goes through
     * these two flows.
     */
    fun resetMessageActionState() {
        currentEditMessage.value = null
        replyMessageUId.value = null
    }

    /**
     * Retries a failed send on the app scope and stores the job in the upload-job cache so it can
     * be found by chat and message id.
     */
    fun retrySendingMessage(
        message: Message,
        fileUploadSizeLimitExceeded: ((Boolean) -> Unit)? = null
    ) {
        val job = appScope.launch {
            val response = retrySendingMessageUseCase(message.chatId, message.id)
            if (response.isSuccess) {
                // On success the callback gets the use case's boolean, which reports whether the
                // file size limit was exceeded; on failure it gets false.
                fileUploadSizeLimitExceeded?.invoke(response.data)
            }
            if (!response.isSuccess) {
                val error = response.error as SalesIQResult.Error
                fileUploadSizeLimitExceeded?.invoke(false)
                // Cancelled sends and messages already delivered show no toast.
                if (error.cause !is CancellationException &&
                    error.code != UiSalesIQError.Messages.MessageAlreadyDelivered.code
                ) {
                    // The Unknown error code means no specific UI error was matched, so the generic
                    // sending-failed message is shown instead.
                    val errorData = UiSalesIQError.getErrorData(
                        error,
                        UiSalesIQError.Module.Messages
                    ).takeIf { it.code != UiSalesIQError.Unknown.code } ?: UiSalesIQError.Messages.MessageSendingFailed
                    MobilistenUtil.showToast(errorData.stringResourceId, Toast.LENGTH_SHORT)
                }
            }
        }

        // Chained messages store the same job under each chained id with the message's own chatId;
        // for chat "c1" and chained ids "a", "b" the keys are "c1_a" and "c1_b". Other messages
        // use the bound chatId, such as "c1_m9".
        if (message.isChainedMessage) {
            message.extras?.chainedMessageIds?.forEach { chainedMessageId ->
                SalesIQCache.uploadJobs["${message.chatId}_$chainedMessageId"] = job
            }
        } else {
            SalesIQCache.uploadJobs["${chatId}_${message.id}"] = job
        }
    }

    /**
     * Saves the draft text for the bound chat, which may be null; does nothing when no chat is
     * bound.
     */
    fun saveDraft(message: String?) {
        viewModelScope.launch {
            chatId?.let { chatId ->
                saveDraftMessageUseCase(
                    chatId = chatId,
                    draft = message
                )
            }
        }
    }

    /**
     * Sends several messages as one request; toasts follow the same rules as sendMessage.
     */
    fun sendAllAsSingleMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String,
        messages: List<Message>
    ) {
        val job = appScope.launch {
            val response = sendAllMessageAsSingleMessageUseCase(
                visitorId,
                acknowledgementKey,
                chatId,
                messages
            )
            if (!response.isSuccess) {
                val error = response.error as SalesIQResult.Error
                if (error.cause !is CancellationException &&
                    error.code != UiSalesIQError.Messages.MessageAlreadyDelivered.code
                ) {
                    val errorData = UiSalesIQError.getErrorData(
                        error,
                        UiSalesIQError.Module.Messages
                    ).takeIf { it.code != UiSalesIQError.Unknown.code } ?: UiSalesIQError.Messages.MessageSendingFailed
                    MobilistenUtil.showToast(errorData.stringResourceId, Toast.LENGTH_SHORT)
                }
            }
        }

        // The single job is stored under every message id, so a lookup for any of them finds the
        // shared request.
        messages.forEach {
            SalesIQCache.uploadJobs["${chatId}_${it.id}"] = job
        }
    }

    /**
     * Joins the log lines into one text file and sends it as a file message.
     */
    fun sendLog(
        encryptedConversationId: String,
        acknowledgementKey: String?,
        chatId: String,
        logs: ArrayList<String>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val logBuilder = StringBuilder()
            // Each line is followed by a newline, so lines "a" and "b" become "a\nb\n".
            logs.forEach { log -> logBuilder.append(log).append("\n") }
            val file = writeStringToFile(logBuilder, "$encryptedConversationId.txt")
            // The current time in milliseconds serves as the client message id; the two false
            // flags mark it as neither edit nor reply, and the anonymous id is sent in the visitor
            // id position.
            sendMessageUseCase(
                acknowledgementKey,
                chatId,
                LiveChatUtil.getAnnonID(),
                System.currentTimeMillis().toString(),
                null,
                null,
                Message.Type.File,
                null,
                null,
                null,
                listOf(file),
                false,
                false
            )
        }
    }

    /**
     * Sends a new, edited or reply message, then resets the composer state.
     */
    fun sendMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String,
        message: String?,
        messageType: Message.Type = Message.Type.Text,
        clientMessageId: String,
        attachment: Message.Attachment? = null,
        extras: Message.Extras? = null,
        respondedMessage: Message.RespondedMessage? = null,
        file: File? = null,
        preventToAddMessage: Boolean = false
    ) {
        if (!preventToAddMessage) {
            // Reply and edit targets are read before launching so the request uses the state at
            // call time; the resets at the end of this method would otherwise clear them first.
            val replyMessageUid = replyMessageUId.value
            val editMessage = currentEditMessage.value
            val job = appScope.launch {
                // The reply target wins over the edit target; both flags are still sent, each as
                // its own boolean.
                val messageId = replyMessageUid ?: editMessage?.uniqueID

                val files = file?.let { listOf(it) }
                val response = sendMessageUseCase(
                    acknowledgementKey,
                    chatId,
                    visitorId,
                    clientMessageId,
                    messageId,
                    message,
                    messageType,
                    attachment,
                    extras,
                    respondedMessage,
                    files,
                    editMessage != null,
                    replyMessageUid != null
                )
                // Failure toasts skip cancellation and already-delivered errors; an Unknown
                // mapping falls back to the generic sending-failed message.
                if (!response.isSuccess) {
                    val error = response.error as SalesIQResult.Error
                    if (error.cause !is CancellationException &&
                        error.code != UiSalesIQError.Messages.MessageAlreadyDelivered.code
                    ) {
                        val errorData = UiSalesIQError.getErrorData(
                            error,
                            UiSalesIQError.Module.Messages
                        ).takeIf { it.code != UiSalesIQError.Unknown.code } ?: UiSalesIQError.Messages.MessageSendingFailed
                        MobilistenUtil.showToast(errorData.stringResourceId, Toast.LENGTH_SHORT)
                    }
                }
            }
            // Only sends with a file or attachment are stored in the upload-job cache, keyed like
            // "c1_clientId".
            if (file != null || attachment != null) {
                SalesIQCache.uploadJobs["${chatId}_$clientMessageId"] = job
            }
        }
        // These resets run even when preventToAddMessage skipped the send; the reply stays only
        // when the dismiss flag asks for it, while the edit target is always cleared.
        if (replyMessageUId.value != null && !dismissEditReplyLayoutInNextUpdate) {
            replyMessageUId.value = null
        }
        currentEditMessage.value = null
    }

    /**
     * Binds the ViewModel to a conversation and restarts all loading when the key or chat id
     * changed.
     */
    fun setAndRefreshCurrentConversationData(
        acknowledgementKey: String?,
        chatId: String
    ) {
        // A key counts as changed when it differs from the stored one, and it is stored at once;
        // storing null over a value also counts as a change.
        val acknowledgementKeyChanged = if ((this.acknowledgementKey == null &&
                    acknowledgementKey.isNotNullAndEmpty()) ||
            acknowledgementKey != this.acknowledgementKey
        ) {
            this.acknowledgementKey = acknowledgementKey
            true
        } else {
            false
        }

        // A first call, when chatId is still null, always counts as a change; for example, binding
        // "c1" and then calling again with "c1" and the same key restarts nothing.
        val chatIdChanged = if (this.chatId == null || chatId != this.chatId) {
            this.chatId = chatId
            true
        } else {
            false
        }

        // The fields are set before these calls because syncTopSyncCompletionData reads the bound
        // chatId; each restart cancels or replaces the previous chat's collectors.
        if (chatIdChanged || acknowledgementKeyChanged) {
            syncTopSyncCompletionData()
            refreshMessages(acknowledgementKey, chatId)
            loadMessages(acknowledgementKey, chatId)
            collectMessageDataTransferProgress(chatId)
        }
    }

    /**
     * Starts a conversation on the app scope, then broadcasts a refresh and reports through the
     * start-chat callback.
     */
    fun startNewConversation(
        acknowledgementKey: String,
        departmentId: String,
        chatStatus: Int,
        attenderEmail: String?,
        attenderId: String?,
        isBotAttender: Boolean
    ) {
        isChatOpeningApiInProgress = true
        appScope.launch {
            // Only chat status 5 or 6 is sent as online; any other value is sent as offline.
            val isOnline = (chatStatus == 5 || chatStatus == 6)
            val pageTitle =
                ZohoSalesIQ.Tracking.getPageTitle(SalesIQApplicationManager.getCurrentActivity())
            val response = startNewConversationUseCase(
                acknowledgementKey,
                departmentId,
                isOnline,
                isBotAttender,
                attenderEmail,
                attenderId,
                pageTitle
            )
            if (response.isSuccess) {
                // Like sendRefreshBroadCast, but the chat id extra is always put, even when the
                // chat is not found and the value is null.
                val lbm =
                    LocalBroadcastManager.getInstance(MobilistenInitProvider.application()!!)
                val intent = Intent("receivelivechat")
                intent.putExtra("message", "refreshchat")
                val streamChat = LiveChatUtil.getChatFromConvID(acknowledgementKey)
                if (streamChat?.canShowQueue() == false) {
                    intent.putExtra("StartWaitingTimer", true)
                }
                intent.putExtra("chid", streamChat?.chid)
                intent.putExtra("conversation_id", acknowledgementKey)
                lbm.sendBroadcast(intent)
                invokeStartChatCallback(acknowledgementKey)
            }
            // Failure sends the error to the callback and shows a toast mapped from the
            // conversations error module.
            if (!response.isSuccess) {
                val error = response.error as SalesIQResult.Error
                invokeStartChatCallbackFailure(acknowledgementKey, error)
                MobilistenUtil.showToast(
                    UiSalesIQError.getErrorData(
                        error,
                        UiSalesIQError.Module.Conversations
                    ).stringResourceId,
                    Toast.LENGTH_SHORT
                )
            }
            // Both run on either outcome, so the progress flag always drops back to false once the
            // request ends.
            ConversationsHelper.clearStartChatAcknowledgementIdIfMatches(acknowledgementKey)
            isChatOpeningApiInProgress = false
        }
    }

    /**
     * Adds messages unless an edit is active; a delayed add runs on the app scope so the wait does
     * not end early when the screen is cleared, and an immediate one runs on viewModelScope.
     */
    fun syncMessagesAsync(messages: List<Message>, delayTime: Long? = null) {
        if (currentEditMessage.value == null) {
            val scope = if (delayTime == null) viewModelScope else appScope
            scope.launch {
                delayTime?.let { delay(it) }
                addMessagesUseCase(messages)
            }
        }
    }

    /**
     * Fetches a page of transcript history in the given direction and stores the server sync data.
     */
    fun syncMessagesTranscript(
        acknowledgementKey: String?,
        conversationId: String?,
        chatId: String,
        rChatId: String?,
        fromTime: Long? = null,
        toTime: Long? = null,
        messageUId: String? = null,
        isProactiveChat: Boolean = false,
        isInitialCall: Boolean = false,
        syncType: SyncMessagesTranscriptUseCase.MessageSyncType = SyncMessagesTranscriptUseCase.MessageSyncType.Top,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        // Offline or already-running calls return at once and never call onComplete.
        if (DeviceConfig.isConnectedToInternet()) {
            if (!isMessagesApiInProgress) {
                isMessagesApiInProgress = true
                appScope.launch {
                    val response = syncMessagesTranscriptUseCase(
                        acknowledgementKey,
                        conversationId,
                        chatId,
                        rChatId,
                        messageUId,
                        fromTime,
                        toTime,
                        isProactiveChat,
                        syncType
                    )
                    if (response.isSuccess) {
                        val syncData = response.data
                        // Sync data and the callback are set on the main thread; null sync data
                        // leaves the current value in place.
                        withContext(Dispatchers.Main) {
                            if (syncData != null) {
                                messagesSyncDataMutableStateFlow.value = syncData
                            }
                            onComplete?.invoke(true)
                        }
                    } else {
                        val error = response.error as SalesIQResult.Error
                        // On failure the top completion flag is read again from storage, so the UI
                        // does not keep a stale value.
                        syncTopSyncCompletionData()
                        withContext(Dispatchers.Main) {
                            onComplete?.invoke(false)
                        }
                        // A missing conversation shows no toast; every other error shows the
                        // mapped message.
                        if (error.code != UiSalesIQError.Messages.NoConversationDetailsFoundForGivenId.code) {
                            MobilistenUtil.showToast(
                                UiSalesIQError.getErrorData(
                                    error,
                                    UiSalesIQError.Module.Messages
                                ).stringResourceId,
                                Toast.LENGTH_SHORT
                            )
                        }
                    }
                    // The guard is released only after success or failure handling, so a new sync
                    // cannot start while callbacks run.
                    isMessagesApiInProgress = false
                    // On the first call messages are reloaded only if some arrived after a
                    // previous first call; one second later the received flag is set, for later
                    // first calls to see.
                    if (isInitialCall) {
                        isInitialTranscriptCallCompleted = true
                        if (isMessagesReceivedAfterFirstApi) {
                            loadMessages(conversationId, chatId)
                        }
                        delay(1000)
                        isMessagesReceivedAfterFirstApi = true
                    }
                }
            }
        }
    }

    /**
     * Updates the extras of a message in the bound chat; does nothing when no chat is bound.
     */
    fun updateMessageExtras(
        messageId: String,
        extras: Message.Extras?
    ) {
        viewModelScope.launch {
            chatId?.let { chatId ->
                updateMessageExtrasUseCase(
                    chatId = chatId,
                    messageId = messageId,
                    extrasToUpdate = extras
                )
            }
        }
    }

    /**
     * Runs on the app scope so the status change is kept if the screen closes.
     */
    fun updateMessageStatus(
        chatId: String,
        messageId: String,
        status: Message.Status
    ) {
        appScope.launch {
            updateMessageStatusUseCase(
                chatId = chatId,
                id = messageId,
                status = status
            )
        }
    }

    /**
     * Passes the chat id and count straight to the conversation update; either may be null.
     */
    suspend fun updateUnreadCount(chatId: String?, unreadCount: Int?) {
        updateConversationUseCase(chatId, unreadCount)
    }

    /**
     * Deletes the chat's messages of one type, such as Question, on viewModelScope.
     */
    fun deleteMessage(chatId: String, messageType: Message.Type) {
        viewModelScope.launch {
            deleteMessageUseCase(chatId, messageType)
        }
    }

    /**
     * The use case returns a function that takes true and the chat id; false when no chat is bound
     * or the use case has no data.
     */
    suspend fun isFeedbackExpired(): Boolean {
        val chatId = chatId ?: return false
        return feedbackExpiredUseCase().data?.invoke(true, chatId).orFalse()
    }

    /**
     * Cancels any earlier collector, then follows the progress flow for this chat and pushes each
     * new list into the progress state.
     */
    private fun collectMessageDataTransferProgress(chatId: String) {
        messageDataTransferProgressJob?.cancel()
        messageDataTransferProgressJob = viewModelScope.launch {
            val result = getMessageDataTransferProgressUseCase(chatId)
            if (result.isSuccess) {
                val flow = result.data
                // Lists the comparator finds equal are dropped, and collectLatest cancels an
                // unfinished update when a newer list arrives.
                flow.distinctUntilChanged(MessageProgressListsComparator).collectLatest { messagesData ->
                    updateMessageDataTransferProgress(messagesData)
                }
            }
        }
    }

    /**
     * Builds the success payload from the visitor chat found by any id; when no chat matches, the
     * payload carries an unknown error instead.
     */
    private suspend fun invokeStartChatCallback(acknowledgementKey: String?) {
        val downloader = LiveChatUtil.getChatWithAnyId(acknowledgementKey)?.let {
            FileDownloader(LiveChatUtil.getVisitorChatObject(it))
        } ?: FileDownloader(SalesIQError.UnknownError)
        ConversationsHelper.invokeStartChatCallback(acknowledgementKey, downloader)
    }

    /**
     * Wraps the error code and message for the callback; a null code becomes -1.
     */
    private suspend fun invokeStartChatCallbackFailure(
        acknowledgementKey: String?,
        error: SalesIQResult.Error
    ) {
        ConversationsHelper.invokeStartChatCallback(
            acknowledgementKey,
            FileDownloader(
                SalesIQError.DynamicError(
                    error.code ?: -1,
                    error.message
                )
            )
        )
    }

    /**
     * Cancels the previous load and collects the message flow on the IO dispatcher; the collector
     * gets this coroutine and the ViewModel.
     */
    private fun loadMessages(conversationId: String?, chatId: String?) {
        messageLoadingJob?.cancel()
        messageLoadingJob = viewModelScope.launch(Dispatchers.IO) {
            val result = getMessagesUseCase(conversationId, chatId)
            if (result.isSuccess) {
                result.data.collect(LoadMessagesCollector(this, this@ChatViewModel))
            }
        }
    }

    /**
     * Looks up the chat by conversation key, then by chat id; messages are refreshed only when no
     * chat is found or it has no visitor id.
     */
    private fun refreshMessages(
        acknowledgementKey: String?,
        chatId: String
    ) {
        appScope.launch {
            val streamChat = LiveChatUtil.getChatFromConvID(acknowledgementKey)
                ?: LiveChatUtil.getChat(chatId)
            if (streamChat?.visitorid == null) {
                refreshMessagesUseCase(chatId, null)
            }
        }
    }

    /**
     * Reads completion data for the bound chat and copies only the top flag into the sync state,
     * false when absent, leaving other fields as they are.
     */
    private fun syncTopSyncCompletionData() {
        appScope.launch {
            chatId?.let { chatId ->
                val response = getTopAndBottomSyncCompletionDataUseCase(chatId)
                val completionData = response.data
                messagesSyncDataMutableStateFlow.value =
                    messagesSyncDataMutableStateFlow.value.copy(
                        isAllMessagesReceivedFromTop = completionData?.isAllMessagesReceivedFromTop.orFalse()
                    )
            }
        }
    }

    /**
     * Creates the file if needed and appends the text plus one line break; errors are logged and
     * the file is still returned, possibly empty.
     */
    private fun writeStringToFile(
        messageBuilder: StringBuilder,
        filePath: String
    ): File {
        val file = ImageUtils.getFileFromDisk(filePath)
        try {
            file.createNewFile()

            // The true argument opens the file in append mode, so text from an earlier call with
            // the same name stays in front of the new text.
            val bufferedWriter = BufferedWriter(FileWriter(file, true))
            bufferedWriter.append(messageBuilder)
            bufferedWriter.newLine()
            bufferedWriter.close()
        } catch (ex: Throwable) {
            LiveChatUtil.log(ex)
        }
        return file
    }

    /**
     * Sends a local refresh broadcast; does nothing when both ids are null, and each extra is
     * added only when it is set.
     */
    private fun sendRefreshBroadCast(
        chid: String?,
        conversationId: String? = null,
        shouldShowWaitingTimer: Boolean = false
    ) {
        if (chid != null || conversationId != null) {
            val lbm =
                LocalBroadcastManager.getInstance(MobilistenInitProvider.application()!!)
            val intent = Intent("receivelivechat")
            intent.putExtra("message", "refreshchat")
            if (chid != null) {
                intent.putExtra("chid", chid)
            }
            if (conversationId != null) {
                intent.putExtra("conversation_id", conversationId)
            }
            if (shouldShowWaitingTimer) {
                intent.putExtra("StartWaitingTimer", true)
            }
            lbm.sendBroadcast(intent)
        }
    }
}
