package com.zoho.livechat.android.utils

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.models.VisitorChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.provider.CursorUtility
import java.util.UUID

object LiveChatUtil {
    /** The host app's listener of chat events such as "CHAT_MISSED". */
    var chatListener: ((event: String, chat: VisitorChat?) -> Unit)? = null

    /** This visitor's id, made once and kept. */
    @Synchronized
    fun getAnnonID(): String = DataModule.preferences.getString("annon_id", null)
        ?: UUID.randomUUID().toString().also { DataModule.preferences.edit().putString("annon_id", it).apply() }

    fun getAppID(): String? = DataModule.preferences.getString("app_id", "default")

    /** The app status the server last sent (see GetAppStatus), with the app's chat settings. */
    fun getAppStatus(): JsonObject =
        DataModule.preferences.getString("app_status", null)?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    fun getChat(chatId: String?): SalesIQChat? = CursorUtility.getChat("chid", chatId)

    fun getChatFromConvID(conversationId: String?): SalesIQChat? = CursorUtility.getChat("convid", conversationId)

    fun getChatWithAnyId(id: String?): SalesIQChat? =
        getChat(id) ?: getChatFromConvID(id) ?: CursorUtility.getChat("visitorid", id)

    fun getVisitorChatObject(chat: SalesIQChat) = VisitorChat(chat.chid, chat.visitorid, chat.status)

    /** Whether the app allows one open chat at a time and this visitor has one (waiting, open or proactive). */
    fun checkMultipleChatRestriction(): Boolean =
        getAppStatus().get("restrict_multiple_chats")?.asBoolean == true &&
            CursorUtility.getChats().any { it.status == 1 || it.status == 2 || it.status == 7 }

    fun triggerChatListener(event: String, chat: SalesIQChat?) {
        chatListener?.invoke(event, chat?.let { getVisitorChatObject(it) })
    }

    fun log(t: Throwable) {
        Log.e("LiveChat", t.message, t)
    }
}
