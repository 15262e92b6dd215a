/*
 * Loads a transaction log file into a TransactionStore and folds the result into the store's key
 * map. run holds an in-process monitor on the lock file and a shared file lock while it reads the
 * data file from the store's saved offset. It parses the new bytes, merges them into the store's
 * sorted transaction set and advances readOffset to the file length. It then either hands the
 * store to a recovery task on mainHandler or, under the store's write lock, replays the changed
 * and pending-removal transactions onto a copy of previousMap and posts a change notification when
 * tags are pending. I/O failures and Errors are logged rather than thrown.
 */
package app.transaction;

import android.util.Log;

import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;

/**
 * Each run performs one incremental load of the store given to the constructor; the store's fields
 * are read and written directly, so correctness rests on the locks taken inside run.
 */
public final class TransactionLoadTask implements Runnable {
    public final TransactionStore store;

    public TransactionLoadTask(TransactionStore transactionStore) {
        this.store = transactionStore;
    }

    @Override
    public final void run() {
        TransactionStore transactionStore = this.store;
        // init is called first, before the monitor and the file lock are taken, so its work is not
        // serialised by them.
        transactionStore.init();
        File file = transactionStore.lockFile;
        // A FileLock only excludes other processes, and overlapping locks from one process on the
        // same file throw OverlappingFileLockException, so threads sharing this File instance are
        // serialised on it first.
        synchronized (file) {
            RandomAccessFile lockAccessFile = null;
            try {
                lockAccessFile = new RandomAccessFile(file, "r");
                FileLock fileLock = null;
                try {
                    // The lock is shared (third argument true) and covers the whole range, so
                    // several readers can hold it at once while an exclusive holder keeps them
                    // out; a shared lock needs a readable channel, which the "r" mode gives.
                    fileLock = lockAccessFile.getChannel().lock(0L, Long.MAX_VALUE, true);
                    RandomAccessFile randomAccessFile = new RandomAccessFile(transactionStore.dataFile, "r");
                    Pair result;
                    try {
                        // An empty data file resets the in-memory set and the offset, so the next
                        // non-empty load parses from byte 0; the FALSE result still goes through
                        // the apply path, where an empty set changes the map only if
                        // pendingRemovals is non-empty.
                        if (randomAccessFile.length() == 0) {
                            TreeSet emptyTransactions = SetsKt.sortedSetOf(new Transaction[0]);
                            transactionStore.transactions = emptyTransactions;
                            transactionStore.readOffset = 0L;
                            result = new Pair<>(CollectionsKt.toSet(emptyTransactions), Boolean.FALSE);
                        } else {
                            // Only bytes appended since the last load are parsed. The stream below
                            // has its own descriptor (on a JVM, closing a stream made from
                            // randomAccessFile's descriptor closes randomAccessFile too), so it is
                            // moved to this position.
                            randomAccessFile.seek(transactionStore.readOffset);
                            try {
                                BufferedInputStream bufferedInputStream;
                                FileInputStream fileInputStream = new FileInputStream(transactionStore.dataFile);
                                // Example: readOffset 100 on a 250-byte file skips bytes 0–99, so
                                // only bytes 100–249 are parsed.
                                fileInputStream.getChannel().position(transactionStore.readOffset);
                                bufferedInputStream = new BufferedInputStream(fileInputStream, 8192);
                                Pair parsed;
                                try {
                                    Logger.debug("Generating transactions from handleTransactionUpdate. prefsName=" + transactionStore.prefsName);
                                    parsed = Transaction.TransactionParser.parse(bufferedInputStream);
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(bufferedInputStream, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(bufferedInputStream, null);
                                // When the parser's second value is true, the full file is read
                                // again; if that full parse also reports true, the value is
                                // carried into result and sends run to the recovery branch.
                                if ((Boolean) parsed.getSecond()) {
                                    // Reading from the saved offset failed, so the whole file is read again
                                    Logger.error("Attempted to read from position=" + transactionStore.readOffset + " for file length=" + randomAccessFile.length());
                                    randomAccessFile.seek(0L);
                                    FileInputStream fileInputStream2 = new FileInputStream(transactionStore.dataFile);
                                    bufferedInputStream = new BufferedInputStream(fileInputStream2, 8192);
                                    try {
                                        Logger.debug("Generating transactions from handleTransactionUpdate. prefsName=" + transactionStore.prefsName);
                                        parsed = Transaction.TransactionParser.parse(bufferedInputStream);
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(bufferedInputStream, th);
                                        throw th;
                                    }
                                    CloseableKt.closeFinally(bufferedInputStream, null);
                                }
                                Set parsedTransactions = (Set) parsed.getFirst();
                                boolean booleanValue = (Boolean) parsed.getSecond();
                                // The offset becomes the file length measured now, not the number
                                // of bytes the parser consumed; in the example above it becomes
                                // 250, even if the file grew while parsing.
                                transactionStore.readOffset = randomAccessFile.length();
                                // This is taken before the new transactions are added, so it is
                                // the smallest transaction already held; latestTransaction is
                                // raised to at least this value, and it is left unchanged when the
                                // set is empty.
                                Transaction firstTransaction = CollectionsKt.firstOrNull(transactionStore.transactions);
                                if (firstTransaction != null) {
                                    ReentrantReadWriteLock rwLock = transactionStore.rwLock;
                                    ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
                                    // Read locks held by this thread are released so the write lock can be taken
                                    int readHoldCount = rwLock.getWriteHoldCount() == 0 ? rwLock.getReadHoldCount() : 0;
                                    for (int i2 = 0; i2 < readHoldCount; i2++) {
                                        readLock.unlock();
                                    }
                                    ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
                                    writeLock.lock();
                                    try {
                                        Transaction latestTransaction = transactionStore.latestTransaction;
                                        transactionStore.latestTransaction = firstTransaction.compareTo(latestTransaction) < 0 ? latestTransaction : firstTransaction;
                                    } finally {
                                        for (int i = 0; i < readHoldCount; i++) {
                                            readLock.lock();
                                        }
                                        writeLock.unlock();
                                    }
                                }
                                // The set is sorted, so a parsed transaction that compares equal
                                // to one already held is not added a second time.
                                transactionStore.transactions.addAll(parsedTransactions);
                                // The first value copies the whole set, not just the parsed part,
                                // so every held transaction is treated as changed below.
                                result = new Pair<>(CollectionsKt.toSet(transactionStore.transactions), booleanValue);
                            } catch (IOException iOException) {
                                // A read failure still reaches the apply path below, with the
                                // transactions read so far and Boolean.FALSE as the second value.
                                result = new Pair<>(CollectionsKt.toSet(transactionStore.transactions), Boolean.FALSE);
                            }
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(randomAccessFile, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(randomAccessFile, null);
                    Set changedTransactions = (Set) result.getFirst();
                    // A true flag skips the apply path entirely and passes the store to the
                    // recovery task on mainHandler.
                    if ((Boolean) result.getSecond()) {
                        transactionStore.mainHandler.post(new z.StoreRecoveryTask(1, transactionStore));
                    } else {
                        ReentrantReadWriteLock rwLock2 = transactionStore.rwLock;
                        ReentrantReadWriteLock.ReadLock readLock2 = rwLock2.readLock();
                        // This repeats the release-and-reacquire pattern above:
                        // ReentrantReadWriteLock cannot upgrade a read lock, so a thread holding
                        // read locks would deadlock on lock(); if this thread already holds the
                        // reentrant write lock, the count is 0.
                        int readHoldCount2 = rwLock2.getWriteHoldCount() == 0 ? rwLock2.getReadHoldCount() : 0;
                        for (int i4 = 0; i4 < readHoldCount2; i4++) {
                            readLock2.unlock();
                        }
                        ReentrantReadWriteLock.WriteLock writeLock2 = rwLock2.writeLock();
                        writeLock2.lock();
                        try {
                            // Transactions present in the loaded set are dropped from
                            // pendingRemovals, leaving only those that the file no longer
                            // contains.
                            transactionStore.pendingRemovals.removeAll(changedTransactions);
                            if (!changedTransactions.isEmpty() || !transactionStore.pendingRemovals.isEmpty()) {
                                TreeSet allTransactions = SetsKt.sortedSetOf(new Transaction[0]);
                                allTransactions.addAll(changedTransactions);
                                allTransactions.addAll(transactionStore.pendingRemovals);
                                // The new map starts from previousMap, every collected transaction
                                // is replayed on top in ascending order, and the result is then
                                // swapped in; previousMap itself is only read.
                                HashMap hashMap = new HashMap(transactionStore.previousMap);
                                boolean hasPendingTags = !transactionStore.pendingTags.isEmpty();
                                ArrayList arrayList = hasPendingTags ? new ArrayList() : null;
                                Set keysOf = hasPendingTags ? TransactionStore.keysOf(transactionStore.pendingTags) : null;
                                Ref.BooleanRef importantFlag = new Ref.BooleanRef();
                                for (Transaction transaction : (TreeSet<Transaction>) allTransactions) {
                                    // Only transactions ordered after latestTransaction count as
                                    // new: they feed the change list and the important flag and
                                    // advance latestTransaction, which only rises because
                                    // iteration is ascending. Example: with latest T5, T3 is
                                    // applied silently, while T6 and T7 are reported and latest
                                    // ends at T7.
                                    if (transactionStore.latestTransaction.compareTo(transaction) < 0) {
                                        if (transaction.important) {
                                            importantFlag.element = true;
                                        }
                                        transaction.apply(hashMap, arrayList);
                                        transactionStore.latestTransaction = transaction;
                                    } else {
                                        // Older transactions still shape the map but produce no
                                        // change entries.
                                        transaction.apply(hashMap, null);
                                    }
                                }
                                transactionStore.transactionMap = hashMap;
                                if (hasPendingTags) {
                                    if (arrayList == null) {
                                        throw new IllegalArgumentException("Required value was null.".toString());
                                    }
                                    // The notifier receives the important flag, the pending tags'
                                    // keys and the collected changes, and runs on callbackHandler
                                    // rather than on this thread.
                                    transactionStore.callbackHandler.post(
                                            new ChangeNotifier(transactionStore, importantFlag, keysOf, arrayList));
                                }
                            }
                        } finally {
                            // Read locks are taken again before the write lock is released, a
                            // downgrade the lock allows, so this thread's read hold count is
                            // restored.
                            for (int i3 = 0; i3 < readHoldCount2; i3++) {
                                readLock2.lock();
                            }
                            writeLock2.unlock();
                        }
                    }
                } finally {
                    // The file lock is released before the lock file is closed; a release failure
                    // is wrapped and then caught by the IOException handler below.
                    if (fileLock != null) {
                        try {
                            fileLock.release();
                        } catch (IOException e16) {
                            throw new IOException("Unable to release FileLock!", e16);
                        }
                    }
                }
            } catch (IOException e15) {
                // IOExceptions, including a wrapped release failure, and Errors end here and are
                // only logged; other runtime exceptions leave run.
                Logger.error(Log.getStackTraceString(e15));
            } catch (Error e18) {
                Logger.error(Log.getStackTraceString(e18));
            } finally {
                if (lockAccessFile != null) {
                    try {
                        lockAccessFile.close();
                    } catch (IOException e19) {
                        Log.getStackTraceString(e19);
                    }
                }
            }
        }
    }
}
