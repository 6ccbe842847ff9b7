// Stand-in for Minecraft's dedicated server: its run folder, world, player list and command tree.
package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3324;

/**
 * Runs every task inline, unlike the real server, which queues off-thread tasks.
 */
public class MinecraftServer {
    private final Path runDirectory;
    public final class_1937 world = new class_1937();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3324 players = new class_3324();

    public MinecraftServer(Path runDirectory) { this.runDirectory = runDirectory; }

    public Path method_3831() { return runDirectory; }
    public class_3324 method_3760() { return players; }

    /** Runs the task: the stand-in has a single thread. */
    public void execute(Runnable task) { task.run(); }
}
