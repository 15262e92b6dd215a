// Stands for Kotlin's sortedSetOf.
package androidx.lifecycle;

import java.util.Arrays;
import java.util.TreeSet;

public final class g0_2 {
    @SafeVarargs
    public static <T> TreeSet<T> b(T... elements) {
        return new TreeSet<>(Arrays.asList(elements));
    }
}
