/*
 * A runnable that acts only when kind is 1, and then treats target as a TransactionStore whose
 * data file must be rebuilt. Under the store's write lock it snapshots the in-memory map and
 * resets the transaction set, read offset and pending removals. After unlocking, it writes the
 * snapshot and reruns the loader on the calling thread.
 */
package z;

import app.log.Logger;
import app.transaction.Transaction;
import app.transaction.TransactionLoadTask;
import app.transaction.TransactionStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class StoreRecoveryTask implements Runnable {
    public final int kind;
    public final Object target;

    public StoreRecoveryTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing. For kind 1, target must be a TransactionStore or the cast
        // below throws ClassCastException.
        if (kind != 1) {
            return;
        }
        // Recovery of a corrupt data file: it is rewritten as one transaction holding the current
        // map, and loaded again from the start.
        TransactionStore store = (TransactionStore) target;
        Transaction snapshot;
        ReentrantReadWriteLock.WriteLock writeLock = store.rwLock.writeLock();
        writeLock.lock();
        try {
            // The map is copied while the lock is held, so edits made after unlocking cannot
            // change the snapshot being written.
            snapshot = Transaction.next(false, new HashMap<>(store.transactionMap));
            store.transactions = new TreeSet<>();
            store.readOffset = 0L;
            // Their changes are in the snapshot.
            store.pendingRemovals.clear();
        } finally {
            writeLock.unlock();
        }
        // The write happens outside the lock. A failed write is only logged, and the reload below
        // still runs.
        try {
            store.write(snapshot, false);
        } catch (IOException e) {
            Logger.error("Unable to rewrite " + store.dataFile + ": " + e);
        }
        new TransactionLoadTask(store).run();
    }
}
