// Stand-in for the data-binding observable boolean: h is the value, g its callback registry.
package androidx.databinding;

import java.util.ArrayList;

public final class f_2 {
    public boolean h;
    public g_2 g;

    /** Tells every registered callback that the value changed. */
    public final void a() {
        g_2 registry;
        synchronized (this) {
            registry = g;
        }
        if (registry == null) {
            return;
        }
        ArrayList<e_2> callbacks;
        synchronized (registry) {
            callbacks = new ArrayList<>(registry.g);
        }
        for (e_2 callback : callbacks) {
            callback.a();
        }
    }
}
