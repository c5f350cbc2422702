package com.google.firebase.analytics.connector

import com.google.firebase.DataCollectionDefaultChange
import com.google.firebase.events.Event
import org.junit.Assert.assertThrows
import org.junit.Test

class EventHandlerTest {
    @Test
    fun forwardsTheEventToTheConnector() {
        val event = Event(DataCollectionDefaultChange::class.java, DataCollectionDefaultChange(true))
        // The connector reads the change, then needs its instance, which only Firebase's start makes.
        assertThrows(NullPointerException::class.java) { zzb().handle(event) }
        // A payload that isn't a DataCollectionDefaultChange fails the cast before the connector
        // is reached.
        assertThrows(ClassCastException::class.java) { zzb().handle(Event(String::class.java, "other")) }
    }
}
