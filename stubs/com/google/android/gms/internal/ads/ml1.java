// Stand-in for the ads SDK's event queue holder.
package com.google.android.gms.internal.ads;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ml1 {
    public interface Handler {
        void a(jl1 event);
    }

    public final Handler a;
    public final Queue<jl1> b = new ArrayDeque<>();

    public ml1(Handler a) {
        this.a = a;
    }
}
