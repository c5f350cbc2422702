/*
 * Decides whether swipe handling is on for the chat list. The fragment's touch helper is bound to
 * the chat RecyclerView only when attach is true and the fragment's chat exists with status 2.
 * Every other case detaches it by passing null.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class InitializeRecyclerViewAttachLambda(private val fragment: ChatFragment) : Lambda<Unit>(1),
    Function1<Boolean, Unit> {
    override fun invoke(attach: Boolean) {
        if (attach) {
            if (fragment.salesIQChat != null && fragment.salesIQChat!!.status == 2) {
                fragment.messageItemTouchHelper.attachToRecyclerView(fragment.chatViewHolder.chatRecyclerView)
            } else {
                fragment.messageItemTouchHelper.attachToRecyclerView(null)
            }
        } else {
            fragment.messageItemTouchHelper.attachToRecyclerView(null)
        }
    }
}
