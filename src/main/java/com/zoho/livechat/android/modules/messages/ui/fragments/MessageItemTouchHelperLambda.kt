/*
 * Reacts to a swipe on a message. For a non-null message it stores the message's uniqueID as the
 * reply target in the view model. It then opens the reply bar with a copy of the Reply operation
 * data carrying that message. A null message is ignored.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class MessageItemTouchHelperLambda(private val fragment: ChatFragment) : Lambda<Unit>(1),
    Function1<Message?, Unit> {
    override fun invoke(message: Message?) {
        message?.let { msg ->
            fragment.chatViewModel.replyMessageUId.value = msg.uniqueID

            fragment.showEditReplyLayout(
                data = MessageActionsBottomSheet.MessageOperationData.Reply.copy(
                    message = msg
                )
            )
        }
    }
}
