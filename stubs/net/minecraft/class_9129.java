// Stand-in for Minecraft's RegistryByteBuf (class_9129): bytes written, then read back in order.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class class_9129 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataInputStream in;

    public void method_10814(String s) {
        // Written as Java modified UTF-8 with a two-byte length, not Minecraft's VarInt prefix.
        try { new DataOutputStream(bytes).writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String method_19772() {
        try {
            if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readUTF();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
