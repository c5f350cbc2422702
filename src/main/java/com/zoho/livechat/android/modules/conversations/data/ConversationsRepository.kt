/*
 * Turns chat actions into server requests and keeps the stored chats in step with the replies.
 * Each server call takes the stored chat, or else a new one, and posts a request. On success it
 * passes the reply to saveConversation, which fills the chat's server fields and syncs it;
 * failures pass through map untouched. Local edits go through update, which loads the chat,
 * applies a change and syncs it, failing with code 1103 when the chat is not found.
 */
package com.zoho.livechat.android.modules.conversations.data

import android.content.Context
import com.google.gson.JsonObject
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.domain.usecases.GetFlowMessageUseCase
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ConversationsRepositoryProvider
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.UUID

/** A chat left as missed: whether the server started a conversation for it, and its chat id. */
data class MissedConversation(val isConversationStarted: Boolean, val chatId: String?)

/** Chats: kept in the local store and started, joined or left as missed on the server. */
class ConversationsRepository(context: Context) {
    suspend fun startNewConversation(
        acknowledgementKey: String,
        departmentId: String,
        isOnline: Boolean,
        isBotAttender: Boolean,
        attenderEmail: String?,
        attenderId: String?,
        pageTitle: String?,
    ): SalesIQResult<SalesIQChat> {
        // Reusing the chat stored under this acknowledgement key keeps its chid across retries;
        // otherwise a random UUID becomes the chid.
        val chat = LiveChatUtil.getChatFromConvID(acknowledgementKey) ?: SalesIQChat(UUID.randomUUID().toString(), acknowledgementKey)
        // The question is read before the request so it travels in the body; with none, question
        // and question_id are sent as null.
        val question = question(chat.chid)
        val body = mapOf(
            "chat_id" to chat.chid, "acknowledgement_key" to acknowledgementKey, "visitor_id" to LiveChatUtil.getAnnonID(),
            "department_id" to departmentId, "is_online" to isOnline, "is_bot_attender" to isBotAttender,
            "attender_email" to attenderEmail, "attender_id" to attenderId, "page_title" to pageTitle,
            "question" to question?.content, "question_id" to question?.id,
        )
        // On failure the question keeps its status and the chat is not saved.
        return ApiClient.request("POST", "/conversations", body).map { json ->
            // The question went with the request, so it is sent once the conversation starts.
            question?.let { CursorUtility.syncMessage(it.copy(status = Message.Status.Sent)) }
            saveConversation(json, chat)
        }
    }

    suspend fun leaveAsMissed(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        pageTitle: String?,
    ): SalesIQResult<MissedConversation> {
        // The chat is looked up by chat id, then by acknowledgement key, and is otherwise a new
        // chat with both; the returned chatId is the chid of the saved chat.
        val chat = LiveChatUtil.getChat(chatId) ?: LiveChatUtil.getChatFromConvID(acknowledgementKey) ?: SalesIQChat(chatId, acknowledgementKey)
        val body = mapOf(
            "chat_id" to chat.chid, "acknowledgement_key" to acknowledgementKey, "visitor_id" to LiveChatUtil.getAnnonID(),
            "department_id" to departmentId, "message" to message, "page_title" to pageTitle,
        )
        return ApiClient.request("POST", "/conversations/missed", body).map {
            // A missing conversation_started reads as false; saveConversation runs before the
            // result is built, so the chat is stored in both cases.
            MissedConversation(it.get("conversation_started")?.asBoolean == true, saveConversation(it, chat).chid)
        }
    }

    /**
     * Joining a chat that is not stored starts from one with only the chat id, which
     * saveConversation then fills and syncs.
     */
    suspend fun join(chatId: String, conversationId: String): SalesIQResult<SalesIQChat> =
        ApiClient.request("POST", "/conversations/$conversationId/join", mapOf("visitor_id" to LiveChatUtil.getAnnonID()))
            .map { saveConversation(it, LiveChatUtil.getChat(chatId) ?: SalesIQChat(chatId)) }

    /** The app's text for [type] of flow (from the app status). */
    internal fun getFlowMessage(chatId: String, type: GetFlowMessageUseCase.Type): SalesIQResult<String?> =
        SalesIQResult.success(LiveChatUtil.getAppStatus().getAsJsonObject("flow_messages")?.get(type.name)?.asString)

    /**
     * The draft replaces the stored one, even when it is null.
     */
    fun saveDraft(chatId: String, draft: String?): SalesIQResult<Unit> = update(chatId) { it.draft = draft }

    /** A question asked in the pre-chat form becomes the chat's draft, unless it has one. */
    fun loadDraftMessageIntoConversationFromForms(chatId: String): SalesIQResult<Unit> = update(chatId) { chat ->
        if (chat.draft.isNullOrEmpty()) {
            // Only a null or empty draft is replaced, and it becomes null when the chat has no
            // question.
            chat.draft = question(chatId)?.content
        }
    }

    /** The question the visitor asked in [chatId] before its conversation started. */
    private fun question(chatId: String) = CursorUtility.getMessages(chatId).lastOrNull { it.messageType == Message.Type.Question }

    /**
     * A null unreadCount changes nothing, but the chat is still synced and the call succeeds.
     */
    fun updateConversation(chatId: String?, unreadCount: Int?): SalesIQResult<Unit> =
        update(chatId) { chat -> unreadCount?.let { chat.unreadCount = it } }

    /**
     * Code 1103 maps to NoConversationDetailsFoundForGivenId when SalesIQError.getErrorData is
     * asked with the Messages module.
     */
    private fun update(chatId: String?, change: (SalesIQChat) -> Unit): SalesIQResult<Unit> {
        val chat = LiveChatUtil.getChat(chatId)
            ?: return SalesIQResult.failure(SalesIQResult.Error(1103, "No chat $chatId"))
        change(chat)
        CursorUtility.syncConversation(chat)
        return SalesIQResult.success(Unit)
    }

    companion object {
        val lock = Any()

        @JvmField
        var instance: ConversationsRepository? = null

        fun getInstance(): ConversationsRepository = ConversationsRepositoryProvider()

        /** Stores the server's conversation [json] in [chat]. */
        internal fun saveConversation(json: JsonObject, chat: SalesIQChat): SalesIQChat {
            // The reply must carry id and status, which are read without a presence check. The
            // server id becomes both visitorid and rchatid.
            chat.visitorid = json.get("id").asString
            chat.rchatid = chat.visitorid
            chat.status = json.get("status").asInt
            // An absent queue_position gives 0, so canShowQueue is false.
            chat.queuePosition = json.get("queue_position")?.asInt ?: 0
            // A JSON null is kept as a null name rather than read as a string.
            chat.attenderName = json.get("attender_name")?.takeIf { !it.isJsonNull }?.asString
            chat.departmentName = json.get("department_name")?.takeIf { !it.isJsonNull }?.asString
            // The waiting timer starts at the first save that sees status 1 (waiting). Later saves
            // keep that start time, and other statuses leave it untouched.
            if (chat.status == 1 && chat.waitingTimerStartTime == 0L) chat.waitingTimerStartTime = System.currentTimeMillis()
            // Every successful server call above reaches the store through this sync.
            CursorUtility.syncConversation(chat)
            return chat
        }
    }
}
