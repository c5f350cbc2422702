package com.zoho.livechat.android.modules.conversations.data.local

/** A triggered chat waiting for its bot to pick it up. */
data class WaitingChatDetails(val botId: String?, val botName: String?, val isIntelligentTrigger: Boolean)
