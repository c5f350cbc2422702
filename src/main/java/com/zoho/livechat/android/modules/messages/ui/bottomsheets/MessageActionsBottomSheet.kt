/*
 * Shows the actions allowed for one message as a list in a dialog at the bottom of the screen and
 * reports the chosen one. The allowed actions are computed once, when the dialog object is built,
 * so a later change in what is enabled does not reach a sheet that is already open. Each row's tap
 * closes the dialog before calling back.
 */
package com.zoho.livechat.android.modules.messages.ui.bottomsheets

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.databinding.ItemMessageOperationBinding
import com.zoho.livechat.android.databinding.MessageOperationBottomSheetBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction

/**
 * Sheet at the bottom of the screen with a row for each action that [isActionEnabled] allows on
 * [message]. Tapping a row closes the sheet and hands the action with the message to
 * [onActionSelected].
 */
class MessageActionsBottomSheet(
    context: Context,
    private val message: Message,
    isActionEnabled: (MessageAction) -> Boolean,
    private val onActionSelected: (MessageOperationData) -> Unit
) : AppCompatDialog(context) {
    /**
     * Keeps MessageAction's declaration order; if nothing is enabled, the sheet shows an empty
     * list.
     */
    private val actions = MessageAction.entries.filter(isActionEnabled)

    /** An action chosen for a message; [Reply] without a message is the template for swipe replies. */
    data class MessageOperationData(val messageAction: MessageAction, val message: Message? = null) {
        companion object {
            /**
             * A shared instance with a null message; data class equality means any
             * MessageOperationData(Reply) without a message equals it.
             */
            val Reply = MessageOperationData(MessageAction.Reply)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent, so the root's own layout params are dropped; the window
        // layout set below stands in for them.
        val binding = MessageOperationBottomSheetBinding.bind(layoutInflater.inflate(R.layout.message_operation_bottom_sheet, null))
        setContentView(binding.root)
        // Window settings come after setContentView: the dialog is anchored at the bottom, full
        // width, and as tall as its content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.recyclerViewMessageOperations.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewMessageOperations.adapter = ActionsAdapter()
    }

    private class RowHolder(val binding: ItemMessageOperationBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class ActionsAdapter : RecyclerView.Adapter<RowHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val row = layoutInflater.inflate(R.layout.item_message_operation, parent, false)
            return RowHolder(ItemMessageOperationBinding.bind(row))
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val action = actions[position]
            // The row label is the enum constant's name, not a translated string.
            holder.binding.textOperation.text = action.name
            holder.binding.root.setOnClickListener {
                // Dismissed first, so the sheet is gone before the handler runs; the data always
                // carries this sheet's message.
                dismiss()
                onActionSelected(MessageOperationData(action, message))
            }
        }

        override fun getItemCount() = actions.size
    }
}
