// Stand-in for the ads SDK's event queue holder.
package com.google.android.gms.internal.ads;

import java.util.ArrayDeque;
import java.util.Queue;

public final class EventQueue {
    public interface Handler {
        void handle(QueuedEvent event);
    }

    public final Handler handler;
    public final Queue<QueuedEvent> events = new ArrayDeque<>();

    public EventQueue(Handler handler) {
        this.handler = handler;
    }
}
