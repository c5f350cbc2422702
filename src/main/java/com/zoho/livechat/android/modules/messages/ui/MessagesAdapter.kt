/*
 * Binds the chat's messages to single TextView rows, each built as one line: sender, text, the
 * replied message, transfer progress while sending, and a status tag. setMessages replaces the
 * list as a whole. Progress reaches rows through partial rebinds that carry a Progress payload;
 * these store a percentage per message id and then rebind the row in full.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/** The chat's messages, newest first (the list is laid out from the bottom); a long press opens the message's actions. */
class MessagesAdapter(private val onLongClick: (Message) -> Unit) : RecyclerView.Adapter<MessagesAdapter.Row>() {
    enum class Payload { Progress }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Read by the fragment to find a swiped message by position; only setMessages replaces it.
     */
    var messages: List<Message> = emptyList()
        private set
    private var salesIQChat: SalesIQChat? = null
    /**
     * Last known percentage per message id, filled only from Progress payloads and shown only
     * while that message is Sending.
     */
    private val progress = HashMap<String, Int>()

    fun setMessages(list: List<Message>) {
        messages = list
        // The whole list is rebound, since no difference between the old and new lists is
        // computed.
        notifyDataSetChanged()
    }

    fun setSalesIQChat(chat: SalesIQChat?) {
        salesIQChat = chat
    }

    /**
     * Returns -1 when no message has that id, which scrollToMessage checks before scrolling.
     */
    fun getPosition(messageId: String): Int = messages.indexOfFirst { it.id == messageId }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.siq_item_message, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int, payloads: MutableList<Any>) {
        // A payload is expected as a list of Progress, message id and percentage; for example
        // listOf(Progress, "m1", 40) stores 40 for "m1". Any other payload leaves the map as it
        // is, and the row is always rebound in full.
        val payload = payloads.lastOrNull() as? List<*>
        if (payload?.firstOrNull() == Payload.Progress) progress[payload[1] as String] = (payload[2] as Number).toInt()
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val message = messages[position]
        // Takes the first non-null of content, comment and attachment file name, falling back to
        // the type's name, so every row shows some text.
        val text = message.content ?: message.comment ?: message.attachment?.fileName ?: message.messageType.name
        holder.text.text = buildString {
            append(if (message.sender.isNullOrEmpty()) "" else "${message.sender}: ").append(text)
            message.repliedMessage?.let { append(" ↩ ").append(it.content ?: it.attachment?.fileName ?: "") }
            // For example, a Sending message with 40 stored shows " 40%"; for any other status the
            // stored value is skipped.
            progress[message.id]?.takeIf { message.status == Message.Status.Sending }?.let { append(" $it%") }
            // Sent messages carry no tag; any other status is appended by name, such as "
            // [Sending]".
            if (message.status != Message.Status.Sent) append(" [").append(message.status.name).append(']')
        }
        // The listener is set again on each bind, so it always refers to the message now in this
        // row; returning true consumes the long press.
        holder.text.setOnLongClickListener { onLongClick(message); true }
    }
}
