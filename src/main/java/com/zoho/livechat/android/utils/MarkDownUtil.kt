package com.zoho.livechat.android.utils

/** Markdown helpers. */
object MarkDownUtil {
    private val link = Regex("\\[([^\\]]*)]\\([^)]*\\)")
    /**
     * The mark must match on both sides and the content must start and end with non-space, so "2 *
     * 3 * 4" keeps its stars.
     */
    private val style = Regex("([*_~`])(\\S(?:.*?\\S)?)\\1")

    /** The text with links reduced to their label and *bold*, _italic_, ~strike~ and `code` marks dropped. */
    fun removeMarkdownForNotification(text: String?): CharSequence =
        style.replace(link.replace(text ?: "", "$1"), "$2")
}
