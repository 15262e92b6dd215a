/*
 * Tests SecurePreferences with AES256_SIV keys and AES256_GCM values. Values written through the
 * factory's cached instance must not appear in the raw files, yet a new instance reads them back.
 * Keysets must fail to open under another master key, and writing a keyset into a directory that
 * does not exist must raise IOException.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.internal.ads.SecurePreferencesFactory;
import com.google.crypto.tink.proto.EncryptedKeyset;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import keyset.storage.FileKeysetReader;
import keyset.storage.FileKeysetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SecurePreferences open(String alias) throws Exception {
        return new SecurePreferences(context, KeyScheme.AES256_SIV, ValueScheme.AES256_GCM,
                MasterKeyHelper.getOrCreate(alias));
    }

    @Test
    public void valuesAreEncryptedAndReadBackByASecondInstance() throws Exception {
        SecurePreferences prefs = SecurePreferencesFactory.create(context, KeyScheme.AES256_SIV, ValueScheme.AES256_GCM,
                MasterKeyHelper.getOrCreate(MasterKeyHelper.DEFAULT_SPEC));
        // A second create with the same schemes returns the cached instance, even when it is given
        // the spec instead of a key.
        assertSame(prefs, SecurePreferencesFactory.create(context, KeyScheme.AES256_SIV, ValueScheme.AES256_GCM, MasterKeyHelper.DEFAULT_SPEC));
        prefs.edit().putInt("missionCount", 7).putFloat("currentMissionLevel", 1.25f)
                .putBoolean("briefing", true).putString("ninja_name", "Shadowstep").apply();
        assertEquals("Shadowstep", prefs.getString("ninja_name", "Ninja"));

        // Each file is read as ISO-8859-1 so every byte maps to one char. Neither the key name nor
        // the value may appear in plain text.
        for (File file : context.getFilesDir().listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertFalse(file.getName(), text.contains("ninja_name") || text.contains("Shadowstep"));
        }

        // A separate instance under the default key decrypts all four value types.
        SecurePreferences again = open(MasterKeyHelper.DEFAULT_SPEC);
        assertEquals(7, again.getInt("missionCount", 0));
        assertEquals(1.25f, again.getFloat("currentMissionLevel", 0f), 0f);
        assertTrue(again.getBoolean("briefing", false));
        assertEquals("Shadowstep", again.getString("ninja_name", "Ninja"));
    }

    @Test(expected = GeneralSecurityException.class)
    public void anotherMasterKeyCannotOpenTheKeysets() throws Exception {
        open(MasterKeyHelper.DEFAULT_SPEC);
        // The first open creates keysets under the default master key, and the second open cannot
        // decrypt them.
        open("another_master_key");
    }

    @Test(expected = IOException.class)
    public void aKeysetThatCannotBeWrittenIsAnError() throws Exception {
        open(MasterKeyHelper.DEFAULT_SPEC);
        File dir = context.getFilesDir();
        File lock = new File(dir, "secure_prefs_keysets.lock");
        EncryptedKeyset keyset = new FileKeysetReader(new File(dir, "secure_prefs_keys.keyset"), lock).readEncryptedKeyset();
        // The keyset is read from the default file and written to a path whose missing parent
        // directory is never created, which must throw IOException.
        new FileKeysetWriter(new File(dir, "missing/secure_prefs_keys.keyset"), lock).writeEncryptedKeyset(keyset);
    }
}
