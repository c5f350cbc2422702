/*
 * Waits ten seconds, then logs a bot-trigger timeout debug event carrying the bot id and name.
 * When a bot id is present, it marks that bot's custom actions as Delayed in UTSUtil, then
 * re-enables the message input at full opacity.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.common.domain.repositories.entities.DebugInfoData
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.salesiqembed.android.tracking.UTSUtil
import kotlinx.coroutines.delay

internal suspend fun ChatFragment.awaitTriggerTimeout(waitingChatDetails: WaitingChatDetails) {
    // Cancelling the caller during this delay skips every later step.
    delay(10000)
    chatViewModel.logDebugInfo(
        DebugInfoData.BotTriggerWaitingTimedOut(
            hashMapOf(
                "type" to "bot_trigger_waiting_timed_out",
                "bot_id" to waitingChatDetails.botId,
                "bot_name" to waitingChatDetails.botName
            )
        )
    )

    waitingChatDetails.botId?.let {
        UTSUtil.updateBotTriggeredActionsList(
            it,
            UTSUtil.ActionState.Delayed,
            UTSUtil.getCustomActions(it)
        )
    }

    chatViewHolder.msgEditText?.isEnabled = true
    chatViewHolder.inputParentLayout.alpha = 1F
}
