/*
 * Carries out the action a user picked in the message actions bottom sheet. Copy puts text on the
 * clipboard, and Edit and Reply open the fragment's edit/reply bar. Delete asks for confirmation
 * in a dialog wired to MessageActionsDeleteListener and MessageActionsDismissListener. Retry hands
 * the message back to the fragment, and any other action is only logged.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.ktx.isNotNullAndEmpty

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class MessageActionsSheetLambda(private val fragment: ChatFragment) : Lambda<Unit>(1),
    Function1<MessageActionsBottomSheet.MessageOperationData, Unit> {
    override fun invoke(data: MessageActionsBottomSheet.MessageOperationData) {
        when (data.messageAction) {
            MessageAction.Copy -> {
                // Uses the message content, falling back to the comment only when content is null.
                // Empty content is still copied, and if both are null nothing is copied.
                val textToCopy = data.message?.takeIf { it.content != null }?.content
                    ?: data.message?.comment

                if (textToCopy != null) {
                    LiveChatUtil.copyText(textToCopy)
                }
            }

            MessageAction.Edit,
            MessageAction.Reply -> {
                fragment.showEditReplyLayout(data = data)
            }

            MessageAction.Delete -> {
                // Skipped while the fragment has no activity, so requireActivity below cannot
                // throw and no dialog appears then.
                if (fragment.activity != null) {
                    MobilistenAlertDialog.display(
                        context = fragment.requireActivity(),
                        title = fragment.getString(R.string.mobilisten_delete_message_alert_dialog_title),
                        message = fragment.getString(
                            when (data.message?.uniqueID.isNotNullAndEmpty()) {
                                true -> R.string.mobilisten_delete_message_alert_dialog_message
                                false -> R.string.mobilisten_delete_local_message_alert_dialog_message
                            }
                        ),
                        positiveButtonText = fragment.getString(R.string.mobilisten_delete_message_alert_dialog_positive_button),
                        positiveAction = MessageActionsDeleteListener(
                            data = data,
                            fragment = fragment
                        ),
                        colorCode = ResourceUtil.getColorAttribute(
                            fragment.activity,
                            R.attr.siq_chillie_red
                        ),
                        negativeButtonText = fragment.getString(R.string.mobilisten_delete_message_alert_dialog_negative_button),
                        negativeAction = MessageActionsDismissListener(),
                        isRTL = fragment.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    )
                }
            }

            // Needs a message; when data carries none, nothing happens.
            MessageAction.Retry -> {
                data.message?.let { message ->
                    fragment.onRetry(message)
                }
            }

            else -> {
                LiveChatUtil.log("Unhandled message action: ${data.messageAction}")
            }
        }
    }
}
