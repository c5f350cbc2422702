/*
 * Keeps the details of pending bot triggers in one process-wide map, keyed by conversation id.
 * Every access locks the map.
 */
package com.zoho.livechat.android.modules.uts.ui.helpers

import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails

/** Bot triggers the screen is waiting for, by conversation id. */
object UtsHelper {
    /**
     * HashMap accepts one null key, so a null conversation id is stored like any other. Adding
     * under an existing id replaces the earlier details.
     */
    private val waiting = HashMap<String?, WaitingChatDetails>()

    fun addWaitingChatDetails(details: WaitingChatDetails, conversationId: String?) = synchronized(waiting) { waiting[conversationId] = details }

    fun getWaitingChatDetails(conversationId: String?): WaitingChatDetails? = synchronized(waiting) { waiting[conversationId] }

    fun removeWaitingChatDetails(conversationId: String?) = synchronized(waiting) { waiting.remove(conversationId) }
}
