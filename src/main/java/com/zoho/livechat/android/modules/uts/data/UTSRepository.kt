/*
 * Starts a chat opened by a bot trigger. It finds or builds the local chat, posts the trigger to
 * the server, and saves the returned conversation against that chat. One shared instance is handed
 * out through getInstance.
 */
package com.zoho.livechat.android.modules.uts.data

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.UUID

/** Bot triggers: a bot opens a chat for the visitor. */
class UTSRepository private constructor() {
    /** Starts the chat of bot [botId]; the result is its chat id. */
    suspend fun initiateTrigger(botId: String, acknowledgementKey: String?, validateDepartment: Boolean): SalesIQResult<String> {
        // Reuses the stored chat whose conversation id is the acknowledgement key; otherwise a new
        // chat gets a random UUID as its chid.
        val chat = LiveChatUtil.getChatFromConvID(acknowledgementKey) ?: SalesIQChat(UUID.randomUUID().toString(), acknowledgementKey)
        // The flag is set before the request, so it is part of the chat object passed to
        // saveConversation.
        chat.isTriggeredChat = true
        val body = mapOf(
            "bot_id" to botId, "chat_id" to chat.chid, "acknowledgement_key" to acknowledgementKey,
            "visitor_id" to LiveChatUtil.getAnnonID(), "validate_department" to validateDepartment,
        )
        // The response is saved together with the local chat, and the chid of the saved
        // conversation becomes the result.
        return ApiClient.request("POST", "/conversations/trigger", body).map { ConversationsRepository.saveConversation(it, chat).chid }
    }

    companion object {
        /**
         * The default lazy delegate is synchronized, so the first getInstance call on any thread
         * creates the one instance.
         */
        private val repository by lazy { UTSRepository() }

        fun getInstance(): UTSRepository = repository
    }
}
