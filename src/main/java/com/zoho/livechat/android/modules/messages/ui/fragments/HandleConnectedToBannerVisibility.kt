/*
 * Shows the banner naming the attender who picked up the chat: it slides in, stays four seconds,
 * slides out and is hidden. The fragment flag isConnectedToBannerAnimating marks a run in
 * progress, so calls made during a run only refresh the name text and never start a second
 * animation. The display name is built on the IO dispatcher, noting whether it contains reactions.
 * View changes then happen in the caller's coroutine context. If the newest item was fully
 * visible, the list is scrolled back to the bottom afterward.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.salesiqembed.ktx.containsReactions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.handleConnectedToBannerVisibility(
    showBanner: Boolean,
    attenderName: String?,
) {
    // A run is in progress: only the name text is updated, and the running sequence still hides
    // the banner at its end.
    if (isConnectedToBannerAnimating) {
        val attenderDisplayName = attenderName ?: salesIQChat?.attenderName
        if (attenderDisplayName != null) {
            // Captured before the text changes, so the list can be returned to the newest item
            // (position 0) if the user was already there.
            val isAtLatestMessage = firstCompletelyVisibleItemPosition == 0
            chatViewHolder.setConnectedToBannerTextWithPickedUpUserName(
                withContext(Dispatchers.IO) {
                    Message.DisplayName(
                        attenderDisplayName,
                        attenderDisplayName.containsReactions()
                    )
                }
            )
            if (isAtLatestMessage) scrollToBottom()
        }
        return
    }

    // This is reached only when no run is active, so the banner is hidden at once without
    // animation.
    if (!showBanner) {
        chatViewHolder.connectedToBanner.visibility = View.GONE
        return
    }

    val connectedAttenderBanner = chatViewHolder.connectedToBanner
    val attenderDisplayName = attenderName ?: salesIQChat?.attenderName
    if (attenderDisplayName != null) {
        val isAtLatestMessage = firstCompletelyVisibleItemPosition == 0
        chatViewHolder.setConnectedToBannerTextWithPickedUpUserName(
            withContext(Dispatchers.IO) {
                Message.DisplayName(
                    attenderDisplayName,
                    attenderDisplayName.containsReactions()
                )
            }
        )
        if (isAtLatestMessage) scrollToBottom()
    }
    // The flag is set before the delays below, so calls that arrive during them take the
    // refresh-only branch.
    isConnectedToBannerAnimating = true
    connectedAttenderBanner.visibility = View.VISIBLE
    slideDownAnimation?.let {
        connectedAttenderBanner.startAnimation(it)
    }
    // Timeline example: the banner is fully shown for 4000 ms, then the slide-up gets 300 ms
    // before it is set to GONE, about 4.3 s in all.
    delay(4_000L)
    slideUpAnimation?.let {
        connectedAttenderBanner.startAnimation(it)
    }
    delay(300L)
    connectedAttenderBanner.visibility = View.GONE
    isConnectedToBannerAnimating = false
}
