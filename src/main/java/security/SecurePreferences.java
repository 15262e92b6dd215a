package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.system.ErrnoException;
import android.util.Base64;

import app.transaction.Transaction;
import app.transaction.TransactionStore;
import app.transaction.TypedPreferences;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.TinkProtoKeysetFormat;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import keyset.storage.FileKeysetReader;
import keyset.storage.FileKeysetWriter;

/**
 * SharedPreferences whose key names are encrypted deterministically and whose values are
 * encrypted with the encrypted key name as associated data, kept in a TransactionStore.
 */
public final class SecurePreferences extends TypedPreferences
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String NAME = "secure_prefs";
    private static final byte[] NO_DATA = new byte[0];

    private final TransactionStore store;
    private final DeterministicAead keyCipher;
    private final Aead valueCipher;
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners = new WeakHashMap<>();

    public SecurePreferences(Context context, KeyScheme keyScheme, ValueScheme valueScheme,
            String masterKeyAlias) throws GeneralSecurityException, IOException {
        DeterministicAeadConfig.register();
        AeadConfig.register();
        File dir = context.getFilesDir();
        File lock = new File(dir, NAME + "_keysets.lock");
        Aead master = MasterKeyHelper.getAead(masterKeyAlias);
        keyCipher = keyset(new File(dir, NAME + "_keys.keyset"), lock, keyScheme.name(), master)
                .getPrimitive(DeterministicAead.class);
        valueCipher = keyset(new File(dir, NAME + "_values.keyset"), lock, valueScheme.name(), master)
                .getPrimitive(Aead.class);
        store = new TransactionStore(dir, NAME);
        store.registerOnSharedPreferenceChangeListener(this);
    }

    // Reads the keyset kept in the file, or makes one from the template and keeps it there.
    private static KeysetHandle keyset(File file, File lock, String template, Aead master)
            throws GeneralSecurityException, IOException {
        if (file.exists()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new FileKeysetReader(file, lock).readEncryptedKeyset().writeTo(bytes);
            return TinkProtoKeysetFormat.parseEncryptedKeyset(bytes.toByteArray(), master, NO_DATA);
        }
        KeysetHandle handle = KeysetHandle.generateNew(KeyTemplates.get(template));
        byte[] bytes = TinkProtoKeysetFormat.serializeEncryptedKeyset(handle, master, NO_DATA);
        try {
            new FileKeysetWriter(file, lock).writeEncryptedKeyset(EncryptedKeyset.parseFrom(new ByteArrayInputStream(bytes), ExtensionRegistryLite.getEmptyRegistry()));
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
        return handle;
    }

    private String encryptKey(String key) {
        try {
            byte[] name = keyCipher.encryptDeterministically(key.getBytes(StandardCharsets.UTF_8), NO_DATA);
            return Base64.encodeToString(name, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SecurityException("Could not encrypt key", e);
        }
    }

    private String decryptKey(String encryptedKey) throws GeneralSecurityException {
        byte[] name = keyCipher.decryptDeterministically(Base64.decode(encryptedKey, Base64.NO_WRAP), NO_DATA);
        return new String(name, StandardCharsets.UTF_8);
    }

    private Object decryptValue(String encryptedKey, String encryptedValue) {
        try {
            byte[] plain = valueCipher.decrypt(Base64.decode(encryptedValue, Base64.NO_WRAP),
                    encryptedKey.getBytes(StandardCharsets.UTF_8));
            return Transaction.readValue(new DataInputStream(new ByteArrayInputStream(plain)));
        } catch (GeneralSecurityException | IOException e) {
            throw new SecurityException("Could not decrypt value", e);
        }
    }

    @Override
    protected Object get(String key, Object defValue) {
        String encryptedKey = encryptKey(key);
        String encryptedValue = store.getString(encryptedKey, null);
        return encryptedValue == null ? defValue : decryptValue(encryptedKey, encryptedValue);
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (Map.Entry<String, ?> e : store.getAll().entrySet()) {
            try {
                all.put(decryptKey(e.getKey()), decryptValue(e.getKey(), (String) e.getValue()));
            } catch (GeneralSecurityException ex) {
                throw new SecurityException("Could not decrypt key", ex);
            }
        }
        return all;
    }

    @Override
    public boolean contains(String key) {
        return store.contains(encryptKey(key));
    }

    @Override
    public SharedPreferences.Editor edit() {
        return new Editor(store.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.put(listener, Boolean.TRUE);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    // The store reports an encrypted key name (null for a clear); listeners hear the plain one.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String encryptedKey) {
        String key;
        try {
            key = encryptedKey == null ? null : decryptKey(encryptedKey);
        } catch (GeneralSecurityException e) {
            return;
        }
        for (OnSharedPreferenceChangeListener listener : new ArrayList<>(listeners.keySet())) {
            listener.onSharedPreferenceChanged(this, key);
        }
    }

    /** Encrypts each change into the store's editor. */
    private final class Editor extends TypedEditor {
        private final SharedPreferences.Editor inner;

        Editor(SharedPreferences.Editor inner) {
            this.inner = inner;
        }

        @Override
        protected Editor put(String key, Object value) {
            String encryptedKey = encryptKey(key);
            if (value == null) {
                inner.remove(encryptedKey);
                return this;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Transaction.writeValue(new DataOutputStream(bytes), value);
                byte[] sealed = valueCipher.encrypt(bytes.toByteArray(), encryptedKey.getBytes(StandardCharsets.UTF_8));
                inner.putString(encryptedKey, Base64.encodeToString(sealed, Base64.NO_WRAP));
            } catch (GeneralSecurityException | IOException e) {
                throw new SecurityException("Could not encrypt value", e);
            }
            return this;
        }

        @Override
        public Editor clear() {
            inner.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return inner.commit();
        }

        @Override
        public void apply() {
            inner.apply();
        }
    }
}
