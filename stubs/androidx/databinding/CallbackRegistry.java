// Stand-in for the data-binding callback registry: the callbacks in order of registration.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    public final List<Observable.OnPropertyChangedCallback> mCallbacks = new ArrayList<>();

    /** Whether the callback at index was removed; this registry removes none. */
    public final boolean isRemoved(int index) {
        return false;
    }
}
