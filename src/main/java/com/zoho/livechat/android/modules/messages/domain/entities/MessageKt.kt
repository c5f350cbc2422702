/*
 * Builds a spannable preview of a message: takes the first usable text, strips its markdown, then
 * adds emoji spans when the message's markdowns include Emojis.
 */
@file:JvmName("MessageKt")

package com.zoho.livechat.android.modules.messages.domain.entities

import android.text.SpannableStringBuilder

import com.zoho.livechat.android.parser.SmileyParser
import com.zoho.livechat.android.utils.MarkDownUtil

internal fun Message.getTextForEditRepliedMessageView(defaultEmojiSize: Float): SpannableStringBuilder {
    // Only content is checked for emptiness: empty content falls to comment, then file name, then
    // card description, while an empty comment still wins.
    val textContent =
        content?.takeIf { it.isNotEmpty() }
            ?: comment
            ?: attachment?.fileName
            ?: meta?.displayCard?.description
    val ssb =
        SpannableStringBuilder(
            MarkDownUtil.removeMarkdownForNotification(
                textContent,
            ),
        )
    markdowns?.let { markdowns ->
        if (markdowns.contains(Message.Markdown.Emojis)) {
            SmileyParser.getInstance().addSmileySpansAsSpannableStringBuilder(ssb, defaultEmojiSize)
        }
    }
    return ssb
}
