/*
 * Feeds a fixed list of labels to a RecyclerView as the platform's one-line text rows and reports
 * taps by adapter position through an optional listener. The click handler is set once per created
 * holder and reads bindingAdapterPosition at tap time, so a recycled row reports its current
 * position.
 */
package com.zoho.livechat.android.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of the attachment chooser, one per entry of [items]; a tapped row's position goes to
 * [dialogClickListener].
 */
class AttachmentDialogAdapter(val items: List<String>) : RecyclerView.Adapter<AttachmentDialogAdapter.ViewHolder>() {
    var dialogClickListener: DialogClickListener? = null

    fun interface DialogClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return ViewHolder(row).apply {
            // With no listener set, a tap does nothing; a holder no longer bound to the adapter
            // reports RecyclerView.NO_POSITION (-1).
            row.setOnClickListener { dialogClickListener?.onItemClick(bindingAdapterPosition) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position]
    }

    override fun getItemCount() = items.size
}
