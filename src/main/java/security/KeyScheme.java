package security;

/** How key names are encrypted; the name is the Tink key template's. */
public enum KeyScheme {
    AES256_SIV
}
