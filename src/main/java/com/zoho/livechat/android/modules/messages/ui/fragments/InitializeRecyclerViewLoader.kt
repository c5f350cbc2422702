/*
 * Loads the fragment's chat and starts the first message sync for it. The chat is looked up by
 * conversation id when one is given, otherwise by chat id. A bottom transcript sync starts only
 * when that chat has a visitor id or status 7. Afterwards the swipe helper is bound to the chat
 * list if the view model enables Reply.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.utils.LiveChatUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InitializeRecyclerViewLoader(
    private val fragment: ChatFragment,
    private val convID: String?,
    private val chatId: String?
) {

    /**
     * Must run inside a coroutine, since it suspends while switching to the main dispatcher.
     */
    suspend fun load() {
        fragment.salesIQChat = if (convID != null) LiveChatUtil.getChatFromConvID(convID) else LiveChatUtil.getChat(chatId)
        if (fragment.salesIQChat?.visitorid != null || fragment.salesIQChat?.status == 7) {

            fragment.chatViewModel.syncMessagesTranscript(
                acknowledgementKey = fragment.salesIQChat?.convID,
                conversationId = fragment.salesIQChat?.visitorid,
                chatId = fragment.salesIQChat!!.chid,
                rChatId = fragment.salesIQChat?.rchatid,
                isProactiveChat = fragment.salesIQChat?.status == 7,
                isInitialCall = true,
                syncType = SyncMessagesTranscriptUseCase.MessageSyncType.Bottom
            )

            // Records on the fragment that the initial sync request has been issued.
            fragment.initialMessageSyncCallMade = true
        }

        if (fragment.chatViewModel.isActionEnabled(MessageAction.Reply)) {
            // Attaching touches the RecyclerView, so this step runs on the main dispatcher.
            withContext(Dispatchers.Main) {
                fragment.messageItemTouchHelper.attachToRecyclerView(fragment.chatViewHolder.chatRecyclerView)
            }
        }
    }
}
