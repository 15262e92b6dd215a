// Stands for Tink's EncryptedKeyset proto.
package p5;

import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.shaded.protobuf.o_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class t_2 {
    public final EncryptedKeyset keyset;

    public t_2(EncryptedKeyset keyset) {
        this.keyset = keyset;
    }

    public static t_2 C(InputStream in, o_2 registry) throws IOException {
        return new t_2(EncryptedKeyset.parseFrom(in, registry.registry));
    }

    public void m(OutputStream out) throws IOException {
        keyset.writeTo(out);
    }
}
