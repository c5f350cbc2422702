/*
 * Runs the reopen request on its own thread, sending the question, the message id and the
 * anonymous visitor id. On success, if chid names a stored chat, the reply is saved into it and a
 * refreshchat broadcast carries its chid and conversation id. The callback is then posted to the
 * main looper: onSuccess or onError first, then always onComplete.
 */
package com.zoho.livechat.android.api

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.runBlocking

/** Reopens an ended conversation with its question [content]; the reopened chat is stored and refreshed on screen (a refreshchat broadcast) before [callback] hears of it on the main thread. */
class ReOpen(
    private val content: String?,
    private val visitorId: String?,
    private val messageId: String,
    private val chid: String?,
    private val callback: ApiResponseCallback,
) : Thread() {
    override fun run() {
        val response = runBlocking {
            ApiClient.request("POST", "/conversations/$visitorId/reopen", mapOf("message" to content, "message_id" to messageId, "visitor_id" to LiveChatUtil.getAnnonID()))
        }
        val error = response.error
        // A success for a chat that is not stored skips the save and the broadcast but still
        // reports onSuccess.
        if (error == null) LiveChatUtil.getChat(chid)?.let { ConversationsRepository.saveConversation(response.data, it) }?.let { chat ->
            LocalBroadcastManager.getInstance(MobilistenInitProvider.application()!!).sendBroadcast(
                Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.chid).putExtra("conversation_id", chat.convID)
            )
        }
        Handler(Looper.getMainLooper()).post {
            // An error without a code is reported as -1, and the title is always null.
            if (error == null) callback.onSuccess() else callback.onError(error.code ?: -1, null, error.message)
            callback.onComplete()
        }
    }
}
