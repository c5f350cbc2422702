package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import android.view.View
import com.zoho.livechat.android.image.MobilistenImageUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.ChatViewHolder

/** Hides the edit/reply layout once neither an edit nor a reply is pending. */
internal fun changeEditReplyLayoutHeight(fragment: ChatFragment) {
    // Both must be null; clearing only one of edit or reply leaves the layout visible.
    if (fragment.chatViewModel.currentEditMessage.value == null && fragment.chatViewModel.replyMessageUId.value == null) {
        fragment.clEditReplyLayout.visibility = View.GONE
    }
}

/** Marks the newest message of an open chat as read on the server and clears the unread count. */
internal suspend fun readMessageInServerIfPossible(fragment: ChatFragment) {
    val chat = fragment.salesIQChat ?: return
    // Only a chat with status 2 whose fragment is resumed is marked read; any other chat keeps its
    // unread count.
    if (chat.status != 2 || !fragment.isResumed) return
    fragment.chatViewModel.updateUnreadCount(chat.chid, 0)
    // A missing server time counts as 0, so such a message wins only when no message has a time.
    // An empty list sends no read call, though the count above is already cleared.
    fragment.chatViewModel.messagesStateFlow.value.maxByOrNull { it.serverTime ?: 0 }?.let {
        fragment.chatViewModel.readMessage(chat.convID, it.uniqueID)
    }
}

/** Shows the image of the message being edited or replied to, when it has one. */
internal fun showEditReplyLayoutLoadImageIfAvailable(message: Message, holder: ChatViewHolder) {
    // Attachments of non-image messages give no path. A local tmpPath is preferred over the url.
    val path = message.attachment?.takeIf { message.messageType == Message.Type.Image }?.let { it.tmpPath ?: it.url }
    // Visibility is set on every call, so a holder that showed an image before is hidden again.
    holder.replyImage.visibility = if (path != null) View.VISIBLE else View.GONE
    if (path != null) MobilistenImageUtil.loadImage(holder.replyImage, path)
}

internal suspend fun validateConversationForDeletion(fragment: ChatFragment) = ChatFragmentConversationUnavailableCheck(fragment).check()

internal suspend fun loadChatForCurrentChatId(fragment: ChatFragment) = ChatWithCurrentIdLoader(fragment)()

internal fun loadCurrentChat(fragment: ChatFragment) = ChatFragmentCurrentChatOrSalesIqLookup(fragment).lookup()

/** Each new messages state is shown in the list. */
internal class MessagesStateCollector(private val fragment: ChatFragment) : suspend (List<Message>) -> Unit {
    override suspend fun invoke(messages: List<Message>) = fragment.loadMessagesToAdapter(messages)
}

/** The e-mail confirmation's send: the transcript goes to [email]; the result comes back as a "sentmail" refresh. */
class EmailTranscriptConfirmListener(@JvmField val fragment: ChatFragment, @JvmField val email: String) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) = fragment.sendTranscript(email)
}

/** The e-mail confirmation's change: the address dialog opens again. */
class EmailTranscriptChangeListener(@JvmField val fragment: ChatFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) = fragment.showEmailTranscriptDialog("")
}
