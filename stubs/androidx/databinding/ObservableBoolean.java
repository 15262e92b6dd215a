// Stand-in for the data-binding observable boolean: mValue is the value, mCallbacks its callback registry.
package androidx.databinding;

import java.util.ArrayList;

public final class ObservableBoolean implements Observable {
    public boolean mValue;
    public PropertyChangeRegistry mCallbacks;

    /** Tells every registered callback that the value changed. */
    public final void notifyChange() {
        PropertyChangeRegistry registry;
        synchronized (this) {
            registry = mCallbacks;
        }
        if (registry == null) {
            return;
        }
        ArrayList<OnPropertyChangedCallback> callbacks;
        synchronized (registry) {
            callbacks = new ArrayList<>(registry.mCallbacks);
        }
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, 0);
        }
    }
}
