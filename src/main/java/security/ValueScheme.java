/*
 * Lists the value encryption schemes; AES256_GCM is the only one offered.
 */
package security;

/** How values are encrypted; the name is the Tink key template's. */
public enum ValueScheme {
    AES256_GCM
}
