// Stand-in for Minecraft's ServerCommandSource (class_2168): the console (level 4) or a player (level 0).
package net.minecraft;

import java.util.function.Supplier;

import net.fabricmc.loader.Host;
import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server; this.player = player; this.level = level;
    }

    public MinecraftServer method_9211() { return server; }
    public class_3222 method_44023() { return player; }
    public boolean method_9259(int needed) { return level >= needed; }

    /** Feedback: in the player's chat, or printed as [console] text. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored; Minecraft also relays feedback to operators.
        if (player != null) player.method_7353(feedback.get(), false);
        else Host.out.println("[console] " + feedback.get());
    }

    public void method_45068(class_2561 error) { method_9226(() -> error, false); }
}
