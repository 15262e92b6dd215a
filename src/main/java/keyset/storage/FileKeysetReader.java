/*
 * Reads a serialized keyset, plain or encrypted, from the keyset file while holding two locks. The
 * first is a Java monitor on the lock File object, which orders threads that share that same
 * object. The second is an OS shared lock on the lock file: readers can overlap, but they wait
 * while any holder of the exclusive lock has it. Both read methods follow the same order: open the
 * lock file read-only, lock its whole range, parse the keyset file, release the lock, then close
 * the lock file. An IOException or Error leaves the result empty, and an empty result becomes a
 * FileNotFoundException after both locks are dropped.
 */
package keyset.storage;

import android.util.Log;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import kotlin.io.CloseableKt;

public final class FileKeysetReader {
    /**
     * Path of the serialized keyset; a fresh stream is opened on it for each call, and the file
     * itself is never locked.
     */
    public final File keysetFile;
    /**
     * Used only for locking; its File instance is also the monitor, so two readers built with
     * different File objects for the same path are ordered only by the OS lock.
     */
    public final File lockFile;

    public FileKeysetReader(final File keysetFile, final File lockFile) {
        this.keysetFile = keysetFile;
        this.lockFile = lockFile;
    }

    // IO failures and errors are swallowed; a missing result is reported as FileNotFoundException.
    public final Keyset readKeyset() throws FileNotFoundException {
        // One-element holder so the parsed keyset can be checked after the try blocks; it stays
        // null when any step inside fails.
        final Keyset[] result = new Keyset[1];
        final File file = this.lockFile;
        synchronized (file) {
            RandomAccessFile randomAccessFile = null;
            try {
                // Mode "r" needs the lock file to exist already; a missing file makes this throw
                // FileNotFoundException, which the IOException catch swallows, so the method ends
                // by throwing its own FileNotFoundException.
                randomAccessFile = new RandomAccessFile(file, "r");
                FileLock sharedLock = null;
                Keyset keyset;
                try {
                    // A third argument of true asks for a shared lock; the range from 0 to
                    // Long.MAX_VALUE covers the whole file whatever its length.
                    sharedLock = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, true);
                    final FileInputStream inputStream = new FileInputStream(keysetFile);
                    try {
                        // With an empty extension registry no protobuf extensions are recognised;
                        // malformed bytes raise InvalidProtocolBufferException, an IOException,
                        // and end in the same FileNotFoundException.
                        keyset = Keyset.parseFrom(inputStream, ExtensionRegistryLite.getEmptyRegistry());
                    } catch (final Throwable error) {
                        // closeFinally closes the stream and, if closing also fails, attaches that
                        // failure as suppressed to the original error before it is rethrown.
                        CloseableKt.closeFinally(inputStream, error);
                        throw error;
                    }
                    CloseableKt.closeFinally(inputStream, null);
                } finally {
                    if (sharedLock != null) {
                        try {
                            sharedLock.release();
                        } catch (final IOException e) {
                            // Thrown from finally, this replaces any exception from the body, and
                            // the catch below swallows it.
                            throw new IOException("Unable to release FileLock!", e);
                        }
                    }
                }
                // Reached only when parsing and lock release both succeeded.
                result[0] = keyset;
            } catch (final IOException e) {
                Log.getStackTraceString(e);
            } catch (final Error e) {
                Log.getStackTraceString(e);
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (final IOException e) {
                        Log.getStackTraceString(e);
                    }
                }
            }
        }
        // A null here covers every swallowed failure, such as a missing file, bad bytes or a lock
        // failure, not only the lock case named in the message.
        if (result[0] == null) {
            throw new FileNotFoundException("can't read keyset; file lock failed");
        }
        return result[0];
    }

    // IO failures and errors are swallowed; a missing result is reported as FileNotFoundException.
    public final EncryptedKeyset readEncryptedKeyset() throws FileNotFoundException {
        final EncryptedKeyset[] result = new EncryptedKeyset[1];
        final File file = this.lockFile;
        synchronized (file) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                FileLock sharedLock = null;
                EncryptedKeyset keyset;
                try {
                    // Same whole-file shared lock as readKeyset, so this also waits for any holder
                    // of the exclusive lock.
                    sharedLock = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, true);
                    final FileInputStream inputStream = new FileInputStream(keysetFile);
                    try {
                        keyset = EncryptedKeyset.parseFrom(inputStream, ExtensionRegistryLite.getEmptyRegistry());
                    } catch (final Throwable error) {
                        CloseableKt.closeFinally(inputStream, error);
                        throw error;
                    }
                    CloseableKt.closeFinally(inputStream, null);
                } finally {
                    if (sharedLock != null) {
                        try {
                            sharedLock.release();
                        } catch (final IOException e) {
                            throw new IOException("Unable to release FileLock!", e);
                        }
                    }
                }
                result[0] = keyset;
            } catch (final IOException e) {
                Log.getStackTraceString(e);
            } catch (final Error e) {
                Log.getStackTraceString(e);
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (final IOException e) {
                        Log.getStackTraceString(e);
                    }
                }
            }
        }

        if (result[0] == null) {
            throw new FileNotFoundException("can't read keyset; file lock failed");
        }
        return result[0];
    }
}
