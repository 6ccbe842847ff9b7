// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player with an offline-mode UUID and its connection.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 extends class_1657 {
    /** The connection; null once the player has left. */
    public class_3244 field_13987;

    public class_3222(class_1937 world, String name) {
        super(world, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }
}
