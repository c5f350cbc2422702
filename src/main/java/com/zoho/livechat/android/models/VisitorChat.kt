package com.zoho.livechat.android.models

/** What the host app is handed for a chat in the start-chat callback. */
class VisitorChat(val chatId: String, val conversationId: String?, val status: Int)
