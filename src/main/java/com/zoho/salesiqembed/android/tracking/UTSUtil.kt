package com.zoho.salesiqembed.android.tracking

import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.utils.LiveChatUtil

/** The app's bot triggers, as the app status lists them. */
object UTSUtil {
    /**
     * All fields are nullable because Gson leaves a missing key null whatever the Kotlin type
     * says.
     */
    data class Bot(val id: String?, val name: String?, val trigger: String?, val customAction: String?)

    /** The first bot triggered by [type] ("widget_interaction" or "custom_actions"; for the latter, by [customActionName]). */
    fun getBot(type: String, customActionName: String?): Bot? =
        LiveChatUtil.getAppStatus().getAsJsonArray("bots")
            ?.map { DataModule.gson.fromJson(it, Bot::class.java) }
            ?.firstOrNull { it.trigger == type && (customActionName == null || it.customAction == customActionName) }

    enum class ActionState { Triggered, Delayed }

    /** The state of each bot's triggered custom actions, by bot id. */
    val botTriggeredActions = HashMap<String, Pair<ActionState, List<String>>>()

    /** The custom actions that trigger the bot [botId]. */
    fun getCustomActions(botId: String): List<String> =
        LiveChatUtil.getAppStatus().getAsJsonArray("bots")?.map { DataModule.gson.fromJson(it, Bot::class.java) }
            ?.filter { it.id == botId }?.mapNotNull { it.customAction }.orEmpty()

    /**
     * Each call replaces the bot's earlier state and action list; nothing is merged.
     */
    fun updateBotTriggeredActionsList(botId: String, state: ActionState, actions: List<String>) {
        // Locked on the map itself. Readers of botTriggeredActions must hold the same lock to see
        // a whole update.
        synchronized(botTriggeredActions) { botTriggeredActions[botId] = state to actions }
    }
}
