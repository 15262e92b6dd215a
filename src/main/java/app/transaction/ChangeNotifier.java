package app.transaction;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Ref;

/** Tells the listeners the keys a load changed; a clear is told first as key null. */
public final class ChangeNotifier implements Runnable {
    public final TransactionStore store;
    public final Ref.BooleanRef importantFlag;
    public final Set<OnSharedPreferenceChangeListener> listeners;
    public final List<String> changedKeys;

    public ChangeNotifier(TransactionStore store, Ref.BooleanRef importantFlag,
            Set<OnSharedPreferenceChangeListener> listeners, List<String> changedKeys) {
        this.store = store;
        this.importantFlag = importantFlag;
        this.listeners = listeners;
        this.changedKeys = changedKeys;
    }

    @Override
    public void run() {
        if (importantFlag.element) {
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
