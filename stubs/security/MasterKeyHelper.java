// Stands for the Android Keystore master key: one AES256-GCM key per alias, kept for the process.
package security;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class MasterKeyHelper {
    public static final String DEFAULT_SPEC = "_master_key_";
    private static final Map<String, Aead> KEYS = new HashMap<>();

    public static synchronized String getOrCreate(String spec) throws GeneralSecurityException {
        if (!KEYS.containsKey(spec)) {
            AeadConfig.register();
            KEYS.put(spec, KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM")).getPrimitive(Aead.class));
        }
        return spec;
    }

    public static synchronized Aead getAead(String alias) throws GeneralSecurityException {
        Aead aead = KEYS.get(alias);
        // Fails for an alias not made by getOrCreate in this process; Android Keystore keys
        // outlive the process.
        if (aead == null) {
            throw new GeneralSecurityException("No master key " + alias);
        }
        return aead;
    }
}
