/*
 * Animator listener for the edit/reply panel. When the animation ends, it returns the layout's
 * height to wrap-content and lays it out again. It then calls
 * showEditReplyLayoutLoadImageIfAvailable with the message and holder. It scrolls the chat to the
 * bottom only when item 0 was the first visible position.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.animation.Animator
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.ChatViewHolder

class EditReplyAnimatorListener(
    private val layout: ConstraintLayout,
    private val firstVisibleItemPosition: Int,
    private val fragment: ChatFragment,
    private val message: Message,
    private val holder: ChatViewHolder,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Replacing whatever height the layout held lets it fit its content again, and
        // requestLayout makes the new height take effect.
        layout.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        layout.requestLayout()
        showEditReplyLayoutLoadImageIfAvailable(message, holder)
        if (firstVisibleItemPosition == 0) {
            fragment.scrollToBottom()
        }
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
