package com.zoho.livechat.android.modules.common.domain.repositories.entities

/** Debug information the app reports to the server. */
sealed class DebugInfoData(val type: String, val data: Map<String, String?>) {
    /**
     * This is reported as type bot_trigger_waiting_timed_out, with the given map as its data.
     */
    class BotTriggerWaitingTimedOut(data: HashMap<String, String?>) :
        DebugInfoData("bot_trigger_waiting_timed_out", data)
}
