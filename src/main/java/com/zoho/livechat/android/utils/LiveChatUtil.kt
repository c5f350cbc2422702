package com.zoho.livechat.android.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.models.SalesIQFormMessage
import com.zoho.livechat.android.models.VisitorChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.util.UUID

object LiveChatUtil {
    /** The host app's listener of chat events such as "CHAT_MISSED". */
    var chatListener: ((event: String, chat: VisitorChat?) -> Unit)? = null

    /** This visitor's id, made once and kept. */
    @Synchronized
    fun getAnnonID(): String = DataModule.preferences.getString("annon_id", null)
        ?: UUID.randomUUID().toString().also { DataModule.preferences.edit().putString("annon_id", it).apply() }

    /**
     * Gives "default" when no app id is stored.
     */
    fun getAppID(): String? = DataModule.preferences.getString("app_id", "default")

    /** The app status the server last sent (see GetAppStatus), with the app's chat settings. */
    fun getAppStatus(): JsonObject =
        DataModule.preferences.getString("app_status", null)?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    /**
     * Lookup is by chid; a null id gives null without a query.
     */
    fun getChat(chatId: String?): SalesIQChat? = CursorUtility.getChat("chid", chatId)

    fun getChatFromConvID(conversationId: String?): SalesIQChat? = CursorUtility.getChat("convid", conversationId)

    /**
     * Tried in order: chid, then conversation id, then visitor id. The first match wins.
     */
    fun getChatWithAnyId(id: String?): SalesIQChat? =
        getChat(id) ?: getChatFromConvID(id) ?: CursorUtility.getChat("visitorid", id)

    fun getVisitorChatObject(chat: SalesIQChat) = VisitorChat(chat.chid, chat.visitorid, chat.status)

    /** Whether the app allows one open chat at a time and this visitor has one (waiting, open or proactive). */
    fun checkMultipleChatRestriction(): Boolean =
        getAppStatus().get("restrict_multiple_chats")?.asBoolean == true &&
            CursorUtility.getChats().any { it.status == 1 || it.status == 2 || it.status == 7 }

    fun triggerChatListener(event: String, chat: SalesIQChat?) {
        // A null chat reaches the listener as null; nothing happens when no listener is set.
        chatListener?.invoke(event, chat?.let { getVisitorChatObject(it) })
    }

    fun log(t: Throwable) {
        Log.e("LiveChat", t.message, t)
    }

    // ---- what the chat screen reads and does ----

    private fun setting(key: String) = getAppStatus().get(key)?.takeIf { !it.isJsonNull }

    /**
     * A missing or JSON-null setting counts as enabled.
     */
    fun isFileSharingEnabled(): Boolean = setting("file_sharing")?.asBoolean ?: true

    fun isVoiceMessageEnabled(): Boolean = setting("voice_messages")?.asBoolean ?: true

    /** Seconds a new chat waits for an operator before it is left as missed; 0 for no limit. */
    fun getChatWaitingTime(): Int = setting("chat_waiting_time")?.asInt ?: 0

    /**
     * A missing or JSON-null setting gives 0.
     */
    fun getGoogleTranslateConsentConfig(): Int = setting("translation_consent_config")?.asInt ?: 0

    fun getGoogleTranslateConsentPolicyUrl(): String = setting("translation_consent_policy_url")?.asString ?: ""

    /**
     * True only with no fields and at least one department; a null form message gives false.
     */
    fun hasOnlyDepartmentsSuggestions(formMessage: SalesIQFormMessage?): Boolean = formMessage?.fields.isNullOrEmpty() && !formMessage?.departments.isNullOrEmpty()

    /**
     * True only with exactly one department; a null form or department list gives false.
     */
    fun hasOnlySingleDepartment(conversationId: String?, formMessage: SalesIQFormMessage?): Boolean = formMessage?.departments?.size == 1

    /** Whether a pre-chat form is in progress, so refreshes of a temporary chat wait for it. */
    fun isFormContextStarted(): Boolean = SalesIQCache.currentSalesIQFormMessage != null

    /**
     * A null chat id is stored as a removal of the key, as SharedPreferences treats null.
     */
    fun setCurrentChatID(chatId: String?) = DataModule.preferences.edit().putString("current_chat_id", chatId).apply()

    /** The picture the camera wrote to SalesIQCache.cameraimageuri, scaled down for sending. */
    fun loadImageFile(type: LDChatConfig.FileType): File? {
        // Null when there is no camera uri or its file is gone.
        val file = SalesIQCache.cameraimageuri?.path?.let(::File)?.takeIf { it.exists() } ?: return null
        return ImageUtils.checkImageDimension(file, ImageUtils.getFileName(file.name, LDChatConfig.getServerTime()))
    }

    fun copyText(text: String) {
        // Does nothing before the application is known.
        val app = MobilistenInitProvider.application() ?: return
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    }

    fun openUrl(url: String?) {
        val app = MobilistenInitProvider.application() ?: return
        // FLAG_ACTIVITY_NEW_TASK is needed to start from the application context. A failure, such
        // as no app for the url, is logged rather than thrown.
        runCatching { app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.onFailure { log(it) }
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun log(message: String) {
        Log.d("LiveChat", message)
    }
}
