package app.transaction;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.List;
import java.util.Set;

/** Tells the listeners the keys a load changed; a clear is told first as key null. */
public final class ChangeNotifier implements Runnable {
    public final TransactionStore store;
    public final z5.e_2 importantFlag;
    public final Set<OnSharedPreferenceChangeListener> listeners;
    public final List<String> changedKeys;

    public ChangeNotifier(TransactionStore store, z5.e_2 importantFlag,
            Set<OnSharedPreferenceChangeListener> listeners, List<String> changedKeys) {
        this.store = store;
        this.importantFlag = importantFlag;
        this.listeners = listeners;
        this.changedKeys = changedKeys;
    }

    @Override
    public void run() {
        if (importantFlag.g) {
            for (OnSharedPreferenceChangeListener listener : listeners) {
                listener.onSharedPreferenceChanged(store, null);
            }
        }
        for (String key : changedKeys) {
            for (OnSharedPreferenceChangeListener listener : listeners) {
                listener.onSharedPreferenceChanged(store, key);
            }
        }
    }
}
