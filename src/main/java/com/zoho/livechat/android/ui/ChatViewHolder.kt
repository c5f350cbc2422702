/*
 * Looks up the chat screen's views once from a root view and holds them as fields, so callers
 * reach them without repeated findViewById calls. Every lookup runs in the constructor, so the
 * root must already hold each of these ids. The no-internet view is reached only through its
 * getter.
 */
package com.zoho.livechat.android.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/** The views of the chat screen that the fragment and its helpers reach. */
class ChatViewHolder(root: View) {
    val chatRecyclerView: RecyclerView = root.findViewById(R.id.siq_chat_recycler_view)
    val connectedToBanner: TextView = root.findViewById(R.id.siq_connected_to_banner)
    val inputParentLayout: View = root.findViewById(R.id.siq_input_parent)
    val msgEditText: EditText = root.findViewById(R.id.siq_msg_input)
    val queueParent: View = root.findViewById(R.id.siq_queue_parent)
    val separatorView: View = root.findViewById(R.id.siq_separator)
    val timerLayout: TextView = root.findViewById(R.id.siq_timer)
    val replyText: TextView = root.findViewById(R.id.siq_edit_reply_text)
    val replyImage: ImageView = root.findViewById(R.id.siq_edit_reply_image)
    val reopenButton: View = root.findViewById(R.id.siq_reopen)
    private val noInternetLayout: View = root.findViewById(R.id.siq_no_internet)

    fun getnoInternetLayout() = noInternetLayout

    fun setConnectedToBannerTextWithPickedUpUserName(name: Message.DisplayName) {
        // The display name fills the mobilisten_connected_to format string as its argument, read
        // through the banner's own context, so the banner shows whom the chat is connected to.
        connectedToBanner.text = connectedToBanner.context.getString(R.string.mobilisten_connected_to, name.name)
    }
}
