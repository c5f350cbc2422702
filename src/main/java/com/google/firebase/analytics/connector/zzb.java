package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

/**
 * Forwards every received event to a static accessor on AnalyticsConnectorImpl. The served
 * library (22.1.0) also hands this class to its subscriber as the executor, so it runs in place.
 */
public final class zzb implements EventHandler, Executor {
    @Override
    public final void handle(Event event) {
        AnalyticsConnectorImpl.zza(event);
    }

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
