/*
 * Checks whether the fragment's current conversation still exists and, if not, shows an alert that
 * closes the hosting activity. The lookup tries the conversation id first and falls back to the
 * chat id, so a match on either one keeps the screen open. check suspends for the lookup, so it
 * must be called from a coroutine.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChatFragmentConversationUnavailableCheck(private val fragment: ChatFragment) {
    // Closes the chat screen when neither the conversation nor the chat can be found
    suspend fun check() {
        // Both lookups run on Dispatchers.IO, and execution returns to the caller's context for
        // the dialog and fragment calls below.
        val conversation = withContext(Dispatchers.IO) {
            LiveChatUtil.getChatFromConvID(fragment.currentConversationId)
                ?: LiveChatUtil.getChat(fragment.currentChatId)
        }
        if (conversation == null) {
            val message = fragment.getString(R.string.mobilisten_conversation_unavailable)
            val label = fragment.getString(R.string.mobilisten_common_okay)
            // The keyboard is hidden only when the fragment has a view; otherwise this step is
            // skipped.
            fragment.view?.let { LiveChatUtil.hideKeyboard(it) }
            // Both the okay click and the dismiss listener finish the activity, so the screen
            // closes however the dialog goes away.
            MobilistenAlertDialog.display(
                fragment.context,
                null,
                message,
                label,
                DialogInterface.OnClickListener { _, _ -> fragment.getActivity()?.finish() },
                null,
                null,
                null,
                null,
                DialogInterface.OnDismissListener { fragment.getActivity()?.finish() },
                false,
                false
            )
        }
    }
}
