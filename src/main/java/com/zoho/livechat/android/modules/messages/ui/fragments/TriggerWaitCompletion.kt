/*
 * Clears trigger-wait state for the current conversation. When no throwable is given and waiting
 * details with a bot id remain, a general failure toast appears. When no chat exists, the fragment
 * falls back to a temporary chat id and an empty message list.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.widget.Toast
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.livechat.android.modules.uts.ui.helpers.UtsHelper
import com.zoho.livechat.android.utils.MobilistenUtil

internal fun ChatFragment.onTriggerWaitCompleted(e: Throwable?) {
    if (e == null) {
        val waitingTriggeredChatDetails: WaitingChatDetails? = UtsHelper.getWaitingChatDetails(currentConversationId)
        waitingTriggeredChatDetails?.botId?.run {
            MobilistenUtil.showToast(R.string.mobilisten_general_failure_error, Toast.LENGTH_SHORT)
        }
    }
    UtsHelper.removeWaitingChatDetails(currentConversationId)
    if (salesIQChat == null) {
        currentChatId = "temp_chid"
        currentConversationId = null
        this.loadMessagesToAdapter(emptyList())
    }
}
