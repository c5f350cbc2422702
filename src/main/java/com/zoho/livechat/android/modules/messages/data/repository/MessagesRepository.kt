/*
 * Keeps chat messages in the local store behind CursorUtility and mirrors them with the server
 * through ApiClient. Reads return flows that re-query the store each time CursorUtility.changes
 * emits, so any write made here reaches every open message list. Sending stores a Sending copy
 * first, then uploads any file while publishing percentages into the shared progress state. It
 * then posts the message or its edit and stores the server's copy, or marks the message failed.
 * Transcript sync fetches pages of 50, either before the oldest or after the newest server-timed
 * message, and records on the chat whether the top has been reached.
 */
package com.zoho.livechat.android.modules.messages.data.repository

import android.content.Context
import android.webkit.MimeTypeMap
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.ui.entities.SalesIQError
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase.MessageSyncType
import com.zoho.livechat.android.modules.messages.ui.viewmodels.MessagesRepositoryProvider
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** Messages: kept in the local store and sent, synced, edited and deleted on the server. */
class MessagesRepository(context: Context) {
    /** Upload progress of file messages, by chat id. */
    private val progress = MutableStateFlow(emptyMap<String, List<MessageProgress>>())

    /**
     * Finds a stored message by its client id (Message.id, not uniqueID) with a linear scan of the
     * chat; the result is null when no message matches.
     */
    private fun message(chatId: String?, id: String?) = CursorUtility.getMessages(chatId).firstOrNull { it.id == id }

    /**
     * Builds only the error; callers wrap it with SalesIQResult.failure or hand it to fail.
     */
    private fun failure(code: Int, message: String) = SalesIQResult.Error(code, message)

    /**
     * An explicit chatId wins over conversationId. The filter runs inside the map, so each
     * emission re-reads the whole chat; a null type keeps all messages.
     */
    fun getMessages(conversationId: String?, chatId: String?, type: Message.Type?): SalesIQResult<Flow<List<Message>>> {
        val id = chatId ?: LiveChatUtil.getChatWithAnyId(conversationId)?.chid
        return SalesIQResult.success(CursorUtility.changes.map { CursorUtility.getMessages(id).filter { type == null || it.messageType == type } })
    }

    /**
     * Top is the first and Bottom the last message in the order the store returns them; an empty
     * chat gives null.
     */
    fun getMessage(conversationId: String?, chatId: String?, position: Message.Position): SalesIQResult<Message?> {
        val messages = CursorUtility.getMessages(chatId ?: LiveChatUtil.getChatWithAnyId(conversationId)?.chid)
        return SalesIQResult.success(if (position == Message.Position.Top) messages.firstOrNull() else messages.lastOrNull())
    }

    /**
     * With isOperatorMessage, the result is the last message whose sender is set and is not
     * "visitor"; otherwise it is simply the last message. The result is null when nothing matches.
     */
    fun getLastMessage(acknowledgementKey: String?, chatId: String?, isOperatorMessage: Boolean): SalesIQResult<Message?> {
        val messages = CursorUtility.getMessages(chatId ?: LiveChatUtil.getChatFromConvID(acknowledgementKey)?.chid)
        return SalesIQResult.success(messages.lastOrNull { !isOperatorMessage || (it.sender != null && it.sender != VISITOR) })
    }

    /** Stores [message]; with [addPreviousMessageTime] a message with no server time goes after the chat's last one. */
    fun syncMessage(message: Message, addPreviousMessageTime: Boolean): SalesIQResult<Unit> {
        // The message itself is excluded so that re-syncing it is not compared against its own
        // stored copy. For example, if the last other message has server time 1000, time is 1001,
        // and a message with no server time and client time 900 is stored with client time 1001.
        // With no other message, time is 0 and nothing changes.
        val last = CursorUtility.getMessages(message.chatId).lastOrNull { it.id != message.id }
        val time = last?.let { (it.serverTime ?: it.clientTime) + 1 } ?: 0
        CursorUtility.syncMessage(
            if (addPreviousMessageTime && message.serverTime == null && message.clientTime < time) message.copy(clientTime = time) else message
        )
        return SalesIQResult.success(Unit)
    }

    /**
     * Each message is stored as given, with no time adjustment.
     */
    fun addMessages(messages: List<Message>): SalesIQResult<Unit> {
        messages.forEach { CursorUtility.syncMessage(it) }
        return SalesIQResult.success(Unit)
    }

    /**
     * Stores the message as sending, uploads its file, sends it (or the edit of message [messageId]; a reply
     * names [messageId]) and stores the server's copy as sent. On failure the message is marked failed,
     * unless the server already has it.
     */
    suspend fun sendMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String,
        clientMessageId: String,
        messageId: String?,
        message: String?,
        messageType: Message.Type,
        attachment: Message.Attachment?,
        extras: Message.Extras?,
        respondedMessage: Message.RespondedMessage?,
        files: List<File>?,
        isEdit: Boolean,
        isReply: Boolean,
    ): SalesIQResult<Message> {
        val chat = LiveChatUtil.getChat(chatId)
        val stored = CursorUtility.getMessages(chatId)
        val file = files?.firstOrNull()
        // An edit starts from the stored message whose uniqueID is messageId and keeps that
        // message's client id. When there is no match, or for a new message, a fresh message is
        // built with clientMessageId as both of its ids.
        var sending = (if (isEdit) stored.firstOrNull { it.uniqueID == messageId } else null)?.copy(content = message, status = Message.Status.Sending)
            ?: Message(
                chatId, clientMessageId, clientMessageId, chat?.visitorid, acknowledgementKey, messageType, Message.Status.Sending,
                VISITOR, message,
                attachment = attachment ?: file?.let {
                    // The MIME type is looked up from the extension alone and may be null; the
                    // attachment type is the lower-cased message type, for example Image gives
                    // "image".
                    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension)
                    Message.Attachment(messageType.name.lowercase(), it.length(), it.name, it.path, mime)
                },
                extras = extras, respondedMessage = respondedMessage,
                repliedMessage = if (isReply) stored.firstOrNull { it.uniqueID == messageId } else null,
                clientTime = System.currentTimeMillis(),
            )
        // The message is written before any network call, so the list shows it as sending and fail
        // has a stored message to mark.
        CursorUtility.syncMessage(sending)
        // The chat's visitorid serves as the conversation id in every URL below; with no chat, the
        // message is marked failed at once.
        val conversationId = chat?.visitorid
            ?: return fail(sending, failure(SalesIQError.Messages.NoConversationDetailsFoundForGivenId.code, "No conversation for chat $chatId"))
        if (file != null) {
            val upload = ApiClient.request("POST", "/conversations/$conversationId/files", file = file) { setProgress(chatId, sending.id, it) }
            // The progress entry is cleared whether or not the upload succeeded.
            setProgress(chatId, sending.id, null)
            if (!upload.isSuccess) return fail(sending, upload.error!!)
            // The type, MIME and dimensions are kept from the local attachment, and the server's
            // url is added; the send body then carries this attachment.
            val sent = sending.attachment
            sending = sending.copy(
                attachment = Message.Attachment(sent?.type, file.length(), file.name, file.path, sent?.mime, sent?.dimensions, upload.data.get("url").asString)
            )
        }
        // An edit sends only the new text, addressed by messageId as the server id; for a new
        // message, reply_to is set only when it is a reply.
        val response = if (isEdit) {
            ApiClient.request("PUT", "/conversations/$conversationId/messages/$messageId", mapOf("text" to message))
        } else {
            val body = mapOf(
                "client_message_id" to clientMessageId, "visitor_id" to visitorId, "type" to messageType.name, "text" to message,
                "reply_to" to messageId.takeIf { isReply }, "responded_message" to respondedMessage, "attachment" to sending.attachment,
            )
            ApiClient.request("POST", "/conversations/$conversationId/messages", body)
        }
        if (!response.isSuccess) return fail(sending, response.error!!)
        // fromServer starts from the sending copy, so the stored result keeps the local client id.
        val sent = fromServer(response.data, sending, stored)
        CursorUtility.syncMessage(sent)
        return SalesIQResult.success(sent)
    }

    private fun fail(message: Message, error: SalesIQResult.Error): SalesIQResult<Message> {
        // A MessageAlreadyDelivered error stores the message as Sent, yet the caller still
        // receives the failure.
        val delivered = error.code == SalesIQError.Messages.MessageAlreadyDelivered.code
        CursorUtility.syncMessage(message.copy(status = if (delivered) Message.Status.Sent else Message.Status.Failure))
        return SalesIQResult.failure(error)
    }

    /** The server's message [json] as stored in the chat of [local] (or [chatId]). */
    private fun fromServer(json: JsonObject, local: Message?, stored: List<Message>, chatId: String = local!!.chatId): Message {
        // A missing key and a JSON null both give null.
        fun string(key: String) = json.get(key)?.takeIf { !it.isJsonNull }?.asString
        val uid = json.get("id").asString
        // Without a local copy, the client id comes from client_message_id or, failing that, from
        // the server id; chatId must then be passed, because its default reads local.
        val base = local ?: Message(chatId, string("client_message_id") ?: uid, uid)
        // Server fields overwrite the local ones: a missing attachment becomes null and an unknown
        // type becomes Text. Only repliedMessage keeps its local value when one is set.
        return base.copy(
            uniqueID = uid,
            conversationId = string("conversation_id"),
            messageType = Message.Type.entries.firstOrNull { it.name == string("type") } ?: Message.Type.Text,
            status = Message.Status.Sent,
            sender = string("sender"),
            content = string("text"),
            attachment = json.get("attachment")?.takeIf { !it.isJsonNull }?.let { DataModule.gson.fromJson(it, Message.Attachment::class.java) },
            repliedMessage = base.repliedMessage ?: string("reply_to")?.let { reply -> stored.firstOrNull { it.uniqueID == reply } },
            isDeleted = json.get("deleted")?.asBoolean,
            serverTime = json.get("time").asLong,
        )
    }

    /**
     * update retries the lambda until its compare-and-set succeeds, so concurrent uploads do not
     * lose entries. For example, chat c holding [m1 at 40] with percent 60 gives [m1 at 60];
     * percent null gives [], leaving c mapped to an empty list.
     */
    private fun setProgress(chatId: String, messageId: String, percent: Int?) = progress.update { all ->
        val others = all[chatId].orEmpty().filter { it.messageId != messageId }
        all + (chatId to if (percent == null) others else others + MessageProgress(messageId, percent))
    }

    /**
     * Emits the chat's list on every progress change, or an empty list when the chat has no
     * uploads.
     */
    fun getMessageDataTransferProgress(chatId: String): SalesIQResult<Flow<List<MessageProgress>>> =
        SalesIQResult.success(progress.map { it[chatId].orEmpty() })

    suspend fun cancelMessagesTransfer(messageId: String?, chatId: String?): SalesIQResult<Unit> {
        // Upload jobs are keyed "chatId_messageId", and the key is built even when either id is
        // null.
        SalesIQCache.uploadJobs.remove("${chatId}_$messageId")?.cancel()
        // Progress is cleared and the message marked Failure only when both ids are given.
        if (chatId != null && messageId != null) {
            setProgress(chatId, messageId, null)
            message(chatId, messageId)?.let { CursorUtility.syncMessage(it.copy(status = Message.Status.Failure)) }
        }
        return SalesIQResult.success(Unit)
    }

    /** Sends the failed message again; true, without sending, when its file is over the upload limit. */
    suspend fun retrySendingMessage(chatId: String, messageId: String): SalesIQResult<Boolean> {
        val message = message(chatId, messageId)
            ?: return SalesIQResult.failure(failure(SalesIQError.Messages.MessageSendingFailed.code, "No message $messageId"))
        val path = message.extras?.tmpPath ?: message.attachment?.tmpPath
        // Above 51,200,000 bytes the result is true and nothing is sent. A missing file has length
        // 0 under java.io.File, so sending goes ahead.
        if (path != null && File(path).length() > FILE_SIZE_LIMIT) return SalesIQResult.success(true)
        // The message is sent again as a new send that reuses its client id; a stored reply keeps
        // its target through isReply. Success maps to false.
        return sendMessage(
            message.acknowledgementKey, chatId, LiveChatUtil.getAnnonID(), message.id, message.repliedMessage?.uniqueID,
            message.content, message.messageType, message.attachment, message.extras, message.respondedMessage,
            path?.let { listOf(File(it)) }, false, message.repliedMessage != null,
        ).map { false }
    }

    /** Joins the contents of [messages] into one message sent in their first one's place. */
    suspend fun sendAsSingleMessage(
        visitorId: String?,
        refId: String?,
        chatId: String?,
        messages: List<Message>,
        respondedMessage: Message.RespondedMessage?,
    ): SalesIQResult<Unit> {
        // An empty list succeeds without sending anything.
        val first = messages.firstOrNull() ?: return SalesIQResult.success(Unit)
        // All but the first message are deleted locally, and the joined text is sent under the
        // first one's client id. For example, contents "a", null and "b" give "a\nb".
        messages.drop(1).forEach { CursorUtility.deleteMessage(it.chatId, it.id) }
        return sendMessage(
            refId, chatId ?: first.chatId, visitorId ?: LiveChatUtil.getAnnonID(), first.id, null,
            messages.mapNotNull { it.content }.joinToString("\n"), Message.Type.Text, null, null, respondedMessage, null, false, false,
        ).map { }
    }

    fun deleteMessage(chatId: String, messageId: String, includeChainedMessages: Boolean): SalesIQResult<Unit> {
        // Chained ids come from the stored message's extras; if that message is gone, only
        // messageId itself is handled.
        val chained = if (includeChainedMessages) message(chatId, messageId)?.extras?.chainedMessageIds.orEmpty() else emptyList()
        (listOf(messageId) + chained).forEach {
            // Any upload still running for the id is cancelled before its message is deleted.
            SalesIQCache.uploadJobs.remove("${chatId}_$it")?.cancel()
            CursorUtility.deleteMessage(chatId, it)
        }
        return SalesIQResult.success(Unit)
    }

    fun deleteMessages(chatId: String, messageType: Message.Type): SalesIQResult<Unit> {
        CursorUtility.getMessages(chatId).filter { it.messageType == messageType }.forEach { CursorUtility.deleteMessage(chatId, it.id) }
        return SalesIQResult.success(Unit)
    }

    /** Deletes the message on the server; the local copy stays, marked deleted. */
    suspend fun deleteMessageFromRemote(conversationId: String, messageUId: String): SalesIQResult<Unit> =
        ApiClient.request("DELETE", "/conversations/$conversationId/messages/$messageUId").map {
            // This runs only after the server deletion succeeds; the local copy is found by server
            // id, cleared of content and kept.
            CursorUtility.getMessages(LiveChatUtil.getChatWithAnyId(conversationId)?.chid).firstOrNull { it.uniqueID == messageUId }
                ?.let { CursorUtility.syncMessage(it.copy(isDeleted = true, content = null)) }
        }

    /**
     * Only notifies the server; nothing local changes.
     */
    suspend fun readMessage(conversationId: String?, messageId: String?): SalesIQResult<Unit> =
        ApiClient.request("POST", "/conversations/$conversationId/messages/$messageId/read").map { }

    /**
     * Fetches a page of the transcript: older than the oldest stored message ([MessageSyncType.Top], which
     * also tells whether all were received from the top) or newer than the newest, and stores it.
     * A proactive chat is looked up by its acknowledgement key.
     */
    internal suspend fun syncMessagesTranscript(
        acknowledgementKey: String?,
        conversationId: String?,
        chatId: String,
        fromTime: Long?,
        toTime: Long?,
        isProactiveChat: Boolean,
        syncType: MessageSyncType,
    ): SalesIQResult<MessageSyncData?> {
        // A proactive chat is addressed by its acknowledgement key and others by conversation id;
        // a null id fails before any request is made.
        val id = (if (isProactiveChat) acknowledgementKey else conversationId)
            ?: return SalesIQResult.failure(failure(SalesIQError.Messages.NoConversationDetailsFoundForGivenId.code, "No conversation"))
        // Only messages with a server time bound the page, so local messages still pending do not
        // shift it.
        val synced = CursorUtility.getMessages(chatId).filter { it.serverTime != null }
        // For example, stored server times 100, 200 and 300 give to_time=100 for Top and
        // from_time=300 otherwise, so a Top query reads "limit=50&to_time=100". An explicit
        // fromTime or toTime replaces these.
        val from = fromTime ?: synced.lastOrNull()?.serverTime?.takeIf { syncType != MessageSyncType.Top }
        val to = toTime ?: synced.firstOrNull()?.serverTime?.takeIf { syncType == MessageSyncType.Top }
        val query = listOfNotNull("limit=$PAGE_SIZE", from?.let { "from_time=$it" }, to?.let { "to_time=$it" }).joinToString("&")
        val response = ApiClient.request("GET", "/conversations/$id/messages?$query")
        if (!response.isSuccess) return SalesIQResult.failure(response.error!!)
        val page = response.data.getAsJsonArray("messages").map { it.asJsonObject }
        // Matching uses the snapshot taken before this page is stored. Each server message merges
        // into the local copy with the same client id or server id, or is stored as a new message.
        val stored = CursorUtility.getMessages(chatId)
        page.forEach { json ->
            val local = stored.firstOrNull { it.id == json.get("client_message_id")?.takeIf { !it.isJsonNull }?.asString || it.uniqueID == json.get("id").asString }
            CursorUtility.syncMessage(fromServer(json, local, stored, chatId))
        }
        if (syncType != MessageSyncType.Top) return SalesIQResult.success(null)
        // A page shorter than 50 means the top has been reached; a page of exactly 50 counts as
        // incomplete, so confirming the top takes one more fetch.
        val complete = page.size < PAGE_SIZE
        // The flag is kept on the chat so that getTopAndBottomSyncCompletionData can answer
        // without a request.
        LiveChatUtil.getChat(chatId)?.let {
            it.allMessagesReceivedFromTop = complete
            CursorUtility.syncConversation(it)
        }
        return SalesIQResult.success(MessageSyncData(complete))
    }

    /**
     * False when the chat is unknown or its top has not been reached.
     */
    fun getTopAndBottomSyncCompletionData(chatId: String?): SalesIQResult<MessageSyncData> =
        SalesIQResult.success(MessageSyncData(LiveChatUtil.getChat(chatId)?.allMessagesReceivedFromTop == true))

    fun updateMessageExtras(chatId: String, messageId: String, extras: Message.Extras?): SalesIQResult<Unit> {
        // When the message is absent, nothing changes and success is still returned.
        message(chatId, messageId)?.let { CursorUtility.syncMessage(it.copy(extras = extras)) }
        return SalesIQResult.success(Unit)
    }

    fun updateMessageStatus(chatId: String, id: String, status: Message.Status): SalesIQResult<Unit> {
        message(chatId, id)?.let { CursorUtility.syncMessage(it.copy(status = status)) }
        return SalesIQResult.success(Unit)
    }

    fun updateMessageType(chatId: String?, userId: String, type: Message.Type): SalesIQResult<Unit> {
        // Every message in the chat whose sender equals userId gets the new type.
        CursorUtility.getMessages(chatId).filter { it.sender == userId }.forEach { CursorUtility.syncMessage(it.copy(messageType = type)) }
        return SalesIQResult.success(Unit)
    }

    /** Re-emits the chat's messages, so the times shown relative to now are drawn again. */
    fun refreshDateDifferenceContents(chatID: String?, sentMessageId: String?): SalesIQResult<Unit> {
        // Every flow from getMessages maps CursorUtility.changes, so this single signal makes each
        // of them re-read the store, whichever chat it shows.
        CursorUtility.changed()
        return SalesIQResult.success(Unit)
    }

    /** Whether the app status enables [action] on messages. */
    fun isActionEnabled(action: MessageAction): SalesIQResult<Boolean> =
        SalesIQResult.success(LiveChatUtil.getAppStatus().getAsJsonArray("message_actions")?.any { it.asString == action.name } == true)

    /**
     * (requireClosedChat, chatId) -> whether the chat's feedback card is older than the feedback time;
     * with requireClosedChat, a chat that is not closed has none expired.
     */
    fun isFeedbackExpired(): SalesIQResult<(Boolean, String) -> Boolean?> = SalesIQResult.success { requireClosedChat, chatId ->
        if (requireClosedChat && LiveChatUtil.getChat(chatId)?.status != 4) {
            // With requireClosedChat, any status other than 4 gives false, not null.
            false
        } else {
            // Only the latest feedback card is checked; the result is null when the chat has none.
            CursorUtility.getMessages(chatId).lastOrNull { it.messageType == Message.Type.Feedback }?.let { isExpired(it) }
        }
    }

    fun deleteFeedbackCardsIfThresholdTimeExceeded(chatId: String): SalesIQResult<Unit> {
        // Unlike isFeedbackExpired, this checks every feedback card and ignores the chat's status.
        CursorUtility.getMessages(chatId).filter { it.messageType == Message.Type.Feedback && isExpired(it) }
            .forEach { CursorUtility.deleteMessage(chatId, it.id) }
        return SalesIQResult.success(Unit)
    }

    /**
     * Age counts from the server time, else the client time. FEEDBACK_EXPIRY is 86,400,000 ms, so
     * a card from 25 hours ago is expired and one from 23 hours ago is not.
     */
    private fun isExpired(message: Message) = System.currentTimeMillis() - (message.serverTime ?: message.clientTime) > FEEDBACK_EXPIRY

    companion object {
        /**
         * A size in bytes, compared with File.length in retrySendingMessage.
         */
        const val FILE_SIZE_LIMIT = 51_200_000L
        /**
         * Also the completeness test: a page shorter than this means the top has been reached.
         */
        private const val PAGE_SIZE = 50
        private const val FEEDBACK_EXPIRY = 24 * 60 * 60 * 1000L
        /**
         * The sender stored on outgoing messages, and the one excluded when looking for operator
         * messages.
         */
        private const val VISITOR = "visitor"

        val lock = Any()

        @JvmField
        var instance: MessagesRepository? = null

        fun getInstance(): MessagesRepository = MessagesRepositoryProvider()
    }
}
