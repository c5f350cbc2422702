package com.zoho.livechat.android.modules.messages.ui.fragments

import android.widget.Toast
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.salesiqembed.ktx.hide

/**
 * Receives whether [message] could be made available in the list.
 *
 * On success the fragment remembers [message] as the scroll target and scrolls to it.
 * Otherwise the loading dialog is hidden and a failure toast is shown.
 */
internal class ScrollToMessageCallback(
    private val fragment: ChatFragment,
    private val message: Message
) : Function1<Boolean, Unit> {

    override fun invoke(isMessageAvailable: Boolean) {
        if (isMessageAvailable) {
            // The target is stored before scrolling, so the fragment can still reach it if the
            // message is not yet laid out when the scroll runs.
            fragment.messageToBeReachedByScroll = message
            fragment.scrollToMessage(message)
        } else {
            // On failure no scroll follows, so the loading dialog has to be closed here or it
            // would stay on screen.
            fragment.loadMessagesDialogView.hide()
            MobilistenUtil.showToast(R.string.mobilisten_general_failure_error, Toast.LENGTH_SHORT)
        }
    }
}
