/*
 * Orders messages newest first by serverTime.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.messages.domain.entities.Message

import java.util.Comparator

import kotlin.comparisons.compareValues

class MessageServerTimeComparator<T : Message> : Comparator<T?> {
           /**
            * Arguments are swapped, so serverTime 200 sorts before 100. A null message or
            * serverTime compares as smallest and therefore goes last.
            */
           override fun compare(a: T?, b: T?) = compareValues(b?.serverTime, a?.serverTime)
    }
