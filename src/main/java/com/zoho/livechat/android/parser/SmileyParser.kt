/*
 * Replaces smiley codes in place inside a SpannableStringBuilder and wraps each inserted emoji in
 * a size span. One lazily created instance is shared.
 */
package com.zoho.livechat.android.parser

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/** Turns text smileys such as ":)" into emoji of the given size. */
class SmileyParser private constructor() {
    private val smileys = mapOf(
        ":)" to "\uD83D\uDE42", ":(" to "\uD83D\uDE41", ":D" to "\uD83D\uDE03",
        ";)" to "\uD83D\uDE09", ":P" to "\uD83D\uDE1B", "<3" to "\u2764\uFE0F",
    )

    fun addSmileySpansAsSpannableStringBuilder(ssb: SpannableStringBuilder, emojiSize: Float) {
        for ((code, emoji) in smileys) {
            var start = ssb.indexOf(code)
            while (start >= 0) {
                ssb.replace(start, start + code.length, emoji)
                // AbsoluteSizeSpan takes whole pixels, so the size is truncated; 20.7 becomes 20.
                ssb.setSpan(AbsoluteSizeSpan(emojiSize.toInt()), start, start + emoji.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the inserted emoji, so inserted text is never scanned
                // again for this code. In "a :) b", the match at index 2 is replaced, and the next
                // search for ":)" starts at 2 plus the emoji's length.
                start = ssb.indexOf(code, start + emoji.length)
            }
        }
    }

    companion object {
        private val parser by lazy { SmileyParser() }

        @JvmStatic
        fun getInstance(): SmileyParser = parser
    }
}
