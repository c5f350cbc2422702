/*
 * Treats two progress lists as equal, ignoring order, when they are the same size and each old
 * entry has a new entry with the same messageId and progress.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress

internal object MessageProgressListsComparator : (List<MessageProgress>, List<MessageProgress>) -> Boolean {
    override fun invoke(
        old: List<MessageProgress>,
        new: List<MessageProgress>
    ): Boolean {
        // For example, [(a,10),(b,5)] against [(b,5),(a,10)] gives true, and [(a,10)] against
        // [(a,20)] gives false.
        return old.size == new.size && old.all { o -> new.any { n -> n.messageId == o.messageId && n.progress == o.progress } }
    }
}
