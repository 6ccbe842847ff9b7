// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its codec and delivers it to this machine's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() { }

    /**
     * True even if the client declared no receiver, which Fabric's canSend requires.
     */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.field_13987 != null && PayloadTypeRegistry.playS2C().codec(id) != null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        // Only this machine's client has a receiving end; other players' packets leave the stand-in.
        if (player == class_310.method_1551().field_1724) ClientPlayNetworking.receive(payload.method_56479(), codec.decode(buf));
    }
}
