package com.google.android.gms.internal.ads;

public final class ll1 implements Runnable {

    public final ml1 g;

    public ll1(ml1 g) {
        super();
        this.g = g;
    }

    /**
     * Drains g.b until it is empty, handing each removed event to g.a in removal order.
     */
    @Override
    public final void run() {
        while(!this.g.b.isEmpty()) {
            jl1 event = (jl1)this.g.b.remove();
            this.g.a.a(event);
        }
    }
}
