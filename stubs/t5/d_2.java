// Stands for Kotlin's collection helpers toSet and firstOrNull.
package t5;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class d_2 {
    public static <T> Set<T> h(Iterable<T> items) {
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }

    public static <T> T e(Iterable<T> items) {
        Iterator<T> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }
}
