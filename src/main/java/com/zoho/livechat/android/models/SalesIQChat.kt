package com.zoho.livechat.android.models

/**
 * A chat as kept in the chats table. chid is the chat id, convID the acknowledgement key the client
 * started it with, visitorid the server's conversation id. status: 1 waiting, 2 open, 3 missed,
 * 4 closed, 5 online (a visitor's new chat, not yet started), 7 proactive (a bot or trigger opened
 * it; no conversation yet).
 */
class SalesIQChat(var chid: String = "", var convID: String? = null, var visitorid: String? = null) {
    var rchatid: String? = null
    var status = 0
    var isTriggeredChat = false
    /**
     * 0 means the waiting timer has not started; saveConversation sets it once, on status 1.
     */
    var waitingTimerStartTime = 0L
    var queuePosition = 0
    var attenderName: String? = null
    var departmentName: String? = null
    var draft: String? = null
    var unreadCount = 0
    var allMessagesReceivedFromTop = false

    /**
     * A position of zero or less means no place in the queue is known, so no queue is shown.
     */
    fun canShowQueue() = queuePosition > 0
}
