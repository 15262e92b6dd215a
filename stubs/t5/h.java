// Stands for Kotlin's EmptySet.
package t5;

import java.util.Collections;
import java.util.Set;

public final class h {
    public static final Set g = Collections.emptySet();
}
