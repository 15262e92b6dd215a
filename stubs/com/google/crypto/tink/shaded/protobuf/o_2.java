// Stands for Tink's shaded ExtensionRegistryLite.
package com.google.crypto.tink.shaded.protobuf;

public final class o_2 {
    public final ExtensionRegistryLite registry;

    private o_2(ExtensionRegistryLite registry) {
        this.registry = registry;
    }

    public static o_2 a() {
        return new o_2(ExtensionRegistryLite.getEmptyRegistry());
    }
}
