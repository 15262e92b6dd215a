/*
 * Tests TransactionStore's file sharing and its loader in a temporary folder. Each test starts
 * from a store seeded with missionCount 3 and ninja_name "Kage", then runs TransactionLoadTask by
 * hand. The cases are: a second store picking up another store's commit and telling its listener,
 * a read offset past the end of the file, a damaged trailing record that triggers recovery, and a
 * file emptied to zero bytes.
 */
package app.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TransactionStore store;

    @Before
    public void setUp() {
        store = new TransactionStore(folder.getRoot(), "prefs");
        store.edit().putInt("missionCount", 3).putString("ninja_name", "Kage").apply();
    }

    @Test
    public void anotherStoreReadsAndAnnouncesWhatOneWrote() {
        TransactionStore other = new TransactionStore(folder.getRoot(), "prefs");
        List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> heard.add(key + "=" + prefs.getAll().get(key));
        other.registerOnSharedPreferenceChangeListener(listener);

        assertTrue(store.edit().putFloat("currentMissionLevel", 2.5f).remove("ninja_name").commit());
        assertEquals(2.5f, store.getFloat("currentMissionLevel", 0f), 0f);
        // The load runs inline on the other store. heard is checked only after the main looper is
        // idled, which is where the test expects the notifications to arrive.
        new TransactionLoadTask(other).run();
        shadowOf(Looper.getMainLooper()).idle();

        // A removed key is announced with a null value, and the keys arrive in the order shown.
        assertEquals(List.of("currentMissionLevel=2.5", "ninja_name=null"), heard);
        assertEquals(3, other.getInt("missionCount", 0));
        assertFalse(other.contains("ninja_name"));
    }

    @Test
    public void offsetPastEndReadsWholeFile() {
        // An offset 100 bytes past the end must not cause data to be skipped. After loading, the
        // single transaction from setUp is present and the offset equals the file length.
        store.readOffset = store.dataFile.length() + 100;
        store.transactions.clear();
        new TransactionLoadTask(store).run();
        assertEquals(1, store.transactions.size());
        assertEquals(store.dataFile.length(), store.readOffset);
    }

    @Test
    public void damagedTailIsRecovered() throws Exception {
        try (FileOutputStream out = new FileOutputStream(store.dataFile, true)) {
            // Appends ten bytes that the parser cannot read as a whole transaction, which leaves
            // the file with a damaged tail.
            out.write(new byte[] {0x54, 0x58, 0x4E, 0x31, 0, 0, 0, 40, 1, 2});
        }
        new TransactionLoadTask(store).run();
        // Recovery does not finish inline. The load leaves work queued on the main looper, and
        // idling the looper runs it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();

        try (FileInputStream in = new FileInputStream(store.dataFile)) {
            // After recovery, the parser's second result for the rewritten file must be false.
            assertFalse(Transaction.TransactionParser.parse(in).getSecond());
        }
        // A fresh store over the same folder still sees both values from setUp, so the rewrite
        // kept the whole map.
        TransactionStore reopened = new TransactionStore(folder.getRoot(), "prefs");
        assertEquals("Kage", reopened.getString("ninja_name", null));
        assertEquals(3, reopened.getInt("missionCount", 0));
    }

    @Test
    public void emptyDataFileResetsTransactions() throws Exception {
        // Truncates the data file to zero bytes. Loading it must leave no transactions and the
        // offset at 0.
        new RandomAccessFile(store.dataFile, "rw").setLength(0);
        new TransactionLoadTask(store).run();
        assertTrue(store.transactions.isEmpty());
        assertEquals(0L, store.readOffset);
    }
}
