package app.transaction;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SharedPreferences kept as a log of transactions in a data file that several processes append
 * to under a lock file. TransactionLoadTask reads the log back into transactionMap.
 */
public final class TransactionStore extends TypedPreferences {
    public final String prefsName;
    public final File dataFile;
    public final File lockFile;
    public TreeSet<Transaction> transactions = new TreeSet<>();
    public long readOffset;
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    // A sentinel that sorts before every real transaction.
    public Transaction latestTransaction = new Transaction(Long.MIN_VALUE, Long.MIN_VALUE, false, Collections.emptyMap());
    // Local transactions not yet read back from the data file.
    public final TreeSet<Transaction> pendingRemovals = new TreeSet<>();
    public final Map<String, Object> previousMap = Collections.emptyMap();
    public Map<String, Object> transactionMap = new HashMap<>();
    public final WeakHashMap<OnSharedPreferenceChangeListener, Object> pendingTags = new WeakHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler callbackHandler = mainHandler;

    public TransactionStore(File dir, String prefsName) {
        this.prefsName = prefsName;
        dataFile = new File(dir, prefsName + ".data");
        lockFile = new File(dir, prefsName + ".lock");
        new TransactionLoadTask(this).run();
    }

    public void init() {
        try {
            dataFile.getParentFile().mkdirs();
            dataFile.createNewFile();
            lockFile.createNewFile();
        } catch (IOException e) {
            Logger.error("Unable to create " + dataFile + ": " + e);
        }
    }

    public static Set<OnSharedPreferenceChangeListener> keysOf(Map<OnSharedPreferenceChangeListener, Object> tags) {
        return new LinkedHashSet<>(tags.keySet());
    }

    /** Appends the transaction's record to the data file, or replaces the file with it. */
    public void write(Transaction transaction, boolean append) throws IOException {
        byte[] record = transaction.toRecord();
        synchronized (lockFile) {
            try (RandomAccessFile lock = new RandomAccessFile(lockFile, "rw");
                 FileLock fileLock = lock.getChannel().lock();
                 FileOutputStream out = new FileOutputStream(dataFile, append)) {
                out.write(record);
            }
        }
    }

    private boolean commit(Transaction transaction) {
        rwLock.writeLock().lock();
        try {
            pendingRemovals.add(transaction);
            transaction.apply(transactionMap, null);
        } finally {
            rwLock.writeLock().unlock();
        }
        boolean written = true;
        try {
            write(transaction, true);
        } catch (IOException e) {
            Logger.error("Unable to write " + dataFile + ": " + e);
            written = false;
        }
        new TransactionLoadTask(this).run();
        return written;
    }

    @Override
    protected Object get(String key, Object defValue) {
        rwLock.readLock().lock();
        try {
            Object value = transactionMap.get(key);
            return value != null ? value : defValue;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public Map<String, ?> getAll() {
        rwLock.readLock().lock();
        try {
            return new HashMap<>(transactionMap);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public boolean contains(String key) {
        return get(key, null) != null;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return new Editor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        pendingTags.put(listener, Boolean.TRUE);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        pendingTags.remove(listener);
    }

    /** Collects one transaction. */
    private final class Editor extends TypedEditor {
        private final Map<String, Object> changes = new LinkedHashMap<>();
        private boolean cleared;

        @Override
        protected Editor put(String key, Object value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public Editor clear() {
            cleared = true;
            return this;
        }

        @Override
        public boolean commit() {
            return TransactionStore.this.commit(Transaction.next(cleared, changes));
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
