/*
 * When run, scrolls the held RecyclerView vertically by dy pixels; a negative dy scrolls up.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import androidx.recyclerview.widget.RecyclerView

class ScrollByRunnable(
    @JvmField val recyclerView: RecyclerView,
    @JvmField val dy: Int
) : Runnable {

    override fun run() {
        recyclerView.scrollBy(0, dy)
    }
}
