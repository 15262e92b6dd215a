/*
 * Writes a plain or encrypted keyset to the keyset file under a Java monitor on the lock File
 * object and an exclusive OS lock on the lock file. That lock waits until readers have released
 * their shared locks and any other writer has finished. Each write method serializes into a
 * sibling ".tmp" file, fsyncs it, closes it and renames it over the keyset file, so a reader
 * holding the shared lock sees either the old file or the whole new one. IOExceptions and Errors
 * are logged and rethrown, and the lock file is closed whenever it was opened.
 */
package keyset.storage;

import android.annotation.SuppressLint;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import kotlin.io.CloseableKt;

@SuppressLint({"CommitPrefEdits"})
public final class FileKeysetWriter {
    // Target path; it is only replaced by rename and never written in place.
    public final File keysetFile;
    public final File lockFile;

    public FileKeysetWriter(final File keysetFile, final File lockFile) {
        this.keysetFile = keysetFile;
        this.lockFile = lockFile;
    }

    // IO failures, errors and other failures (e.g. from fsync) propagate to the caller.
    public final void writeKeyset(final Keyset keyset) throws ErrnoException, IOException {
        final File file = this.lockFile;
        synchronized (file) {
            RandomAccessFile randomAccessFile = null;
            try {
                // Mode "rw" creates the lock file if it is absent, so a write can come before any
                // read.
                randomAccessFile = new RandomAccessFile(file, "rw");
                FileLock exclusiveLock = null;
                try {
                    // A third argument of false asks for an exclusive lock, held across the write,
                    // fsync and rename.
                    exclusiveLock = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, false);
                    // The keyset is written to a temporary file that replaces the keyset file
                    // only once it is whole, so a failed serialization or fsync keeps the old one.
                    final File tempFile = new File(keysetFile.getPath() + ".tmp");
                    final FileOutputStream outputStream = new FileOutputStream(tempFile);
                    try {
                        keyset.writeTo(outputStream);
                        // fsync runs before the rename, so the new contents reach storage before
                        // they become visible under the keyset file's name.
                        Os.fsync(outputStream.getFD());
                    } catch (final Throwable error) {
                        CloseableKt.closeFinally(outputStream, error);
                        throw error;
                    }
                    CloseableKt.closeFinally(outputStream, null);
                    // renameTo signals failure by returning false rather than throwing, so that
                    // case is turned into an IOException; the temp file is then left in place.
                    if (!tempFile.renameTo(keysetFile)) {
                        throw new IOException("Unable to replace " + keysetFile);
                    }
                } finally {
                    if (exclusiveLock != null) {
                        try {
                            exclusiveLock.release();
                        } catch (final IOException e) {
                            // Thrown from finally, this replaces any exception from the body.
                            throw new IOException("Unable to release FileLock!", e);
                        }
                    }
                }
            } catch (final IOException e) {
                // The trace string is built and the same exception is rethrown unchanged.
                Log.getStackTraceString(e);
                throw e;
            } catch (final Error e) {
                Log.getStackTraceString(e);
                throw e;
            } finally {
                // A close failure is only logged, so it never hides an exception already on its
                // way out.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (final IOException e) {
                        Log.getStackTraceString(e);
                    }
                }
            }
        }
    }

    // IO failures, errors and other failures (e.g. from fsync) propagate to the caller.
    public final void writeEncryptedKeyset(final EncryptedKeyset keyset) throws ErrnoException, IOException {
        final File file = this.lockFile;
        synchronized (file) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                FileLock exclusiveLock = null;
                try {
                    exclusiveLock = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, false);
                    // This is the same temp name as in writeKeyset, because both methods use one
                    // keysetFile; the exclusive lock stops two writers from filling it at once.
                    final File tempFile = new File(keysetFile.getPath() + ".tmp");
                    final FileOutputStream outputStream = new FileOutputStream(tempFile);
                    try {
                        keyset.writeTo(outputStream);
                        // An ErrnoException from fsync is neither an IOException nor an Error, so
                        // it skips both catch blocks below; the finally still closes the lock
                        // file.
                        Os.fsync(outputStream.getFD());
                    } catch (final Throwable error) {
                        CloseableKt.closeFinally(outputStream, error);
                        throw error;
                    }
                    CloseableKt.closeFinally(outputStream, null);
                    if (!tempFile.renameTo(keysetFile)) {
                        throw new IOException("Unable to replace " + keysetFile);
                    }
                } finally {
                    if (exclusiveLock != null) {
                        try {
                            exclusiveLock.release();
                        } catch (final IOException e) {
                            throw new IOException("Unable to release FileLock!", e);
                        }
                    }
                }
            } catch (final IOException e) {
                Log.getStackTraceString(e);
                throw e;
            } catch (final Error e) {
                Log.getStackTraceString(e);
                throw e;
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
    }
}
