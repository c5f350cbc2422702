package com.zoho.salesiqembed.android.tracking

import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.utils.LiveChatUtil

/** The app's bot triggers, as the app status lists them. */
object UTSUtil {
    data class Bot(val id: String?, val name: String?, val trigger: String?, val customAction: String?)

    /** The first bot triggered by [type] ("widget_interaction" or "custom_actions"; for the latter, by [customActionName]). */
    fun getBot(type: String, customActionName: String?): Bot? =
        LiveChatUtil.getAppStatus().getAsJsonArray("bots")
            ?.map { DataModule.gson.fromJson(it, Bot::class.java) }
            ?.firstOrNull { it.trigger == type && (customActionName == null || it.customAction == customActionName) }
}
