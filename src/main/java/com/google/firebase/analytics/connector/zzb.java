package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

/**
 * Forwards every received event to a static accessor on AnalyticsConnectorImpl.
 */
public final class zzb implements EventHandler {
    @Override
    public final void handle(Event event) {
        AnalyticsConnectorImpl.access$8200(event);
    }
}
