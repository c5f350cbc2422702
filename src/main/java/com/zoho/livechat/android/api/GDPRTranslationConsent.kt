package com.zoho.livechat.android.api

import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import kotlinx.coroutines.runBlocking

/** Tells the server whether the visitor allows the chat's messages to be machine-translated. */
class GDPRTranslationConsent(private val visitorId: String?, private val chatId: String?, private val accepted: Boolean) : Thread() {
    override fun run() {
        // This blocks only this worker thread; the result and any server error are ignored.
        runBlocking { ApiClient.request("POST", "/conversations/$visitorId/translation-consent", mapOf("chat_id" to chatId, "accepted" to accepted)) }
    }
}
