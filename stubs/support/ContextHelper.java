// Stand-in for the support library's context helper: hands on to Context.
package support;

import android.content.Context;

public final class ContextHelper {
    public static final Object lock = new Object();

    public static final class Colors {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }
    }
}
