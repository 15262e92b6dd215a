package com.google.android.gms.internal.ads;

public final class EventQueueDrainer implements Runnable {

    public final EventQueue queue;

    public EventQueueDrainer(EventQueue queue) {
        super();
        this.queue = queue;
    }

    /**
     * Drains queue.events until it is empty, handing each removed event to queue.handler in
     * removal order.
     */
    @Override
    public final void run() {
        while(!this.queue.events.isEmpty()) {
            QueuedEvent event = this.queue.events.remove();
            this.queue.handler.handle(event);
        }
    }
}
