// Stands for Tink's Keyset proto.
package p5;

import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.o_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class c0_2 {
    public final Keyset keyset;

    public c0_2(Keyset keyset) {
        this.keyset = keyset;
    }

    public static c0_2 F(InputStream in, o_2 registry) throws IOException {
        return new c0_2(Keyset.parseFrom(in, registry.registry));
    }

    public void m(OutputStream out) throws IOException {
        keyset.writeTo(out);
    }
}
