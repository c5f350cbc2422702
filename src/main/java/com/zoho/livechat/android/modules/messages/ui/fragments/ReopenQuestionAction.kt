package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.api.ReOpen
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * Clears the message input field and starts the ReOpen thread for the reopen question.
 */
internal class ReopenQuestionAction(
    private val fragment: ChatFragment,
    private val reopenQuestion: Message,
) : () -> Unit {
    override fun invoke() {
        // The input is cleared before the request starts, so the field is empty even if reopening
        // fails.
        fragment.setMessageInputFieldText(fragment.chatViewHolder.msgEditText, "")
        val thread = ReOpen(
            reopenQuestion.content, fragment.salesIQChat?.visitorid, reopenQuestion.id,
            fragment.salesIQChat?.chid, ReopenCallback(fragment, reopenQuestion)
        )
        // ReOpen runs as its own thread; results arrive through ReopenCallback, not this call.
        thread.start()
    }
}
