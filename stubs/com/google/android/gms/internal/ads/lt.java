// Stands for Kotlin's closeFinally (Closeable.use).
package com.google.android.gms.internal.ads;

import java.io.Closeable;
import java.io.IOException;

public final class lt {
    public static void c(Closeable c, Throwable t) throws IOException {
        if (t == null) {
            c.close();
            return;
        }
        try {
            c.close();
        } catch (Throwable e) {
            t.addSuppressed(e);
        }
    }
}
