// Stand-in for the data-binding callback registry: the callbacks in order of registration.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public final List<e_2> g = new ArrayList<>();

    /** Whether the callback at index was removed; this registry removes none. */
    public final boolean a(int index) {
        return false;
    }
}
