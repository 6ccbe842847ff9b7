package fr.telsavel.hudbar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.Host;
import net.minecraft.class_3222;

/** The mod as the host stand-in runs it: one server start per test class, in a run folder of its own. */
final class Game {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Host host;
    final Path folder;
    /** The client's player, a new name (so a new UUID in the points file) each join. */
    String player;

    Game(String folderName) throws Exception {
        // Host.out is static, so the last Game created gets all host output.
        Host.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        folder = Files.createDirectories(Files.createTempDirectory("hudbar").resolve(folderName));
        host = new Host(folder);
    }

    /** Types the lines and returns what they printed. */
    String run(String... lines) {
        // Cleared first so the returned text holds only what these lines printed.
        out.reset();
        for (String line : lines) host.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The last client leaves; a new player joins as the client. Returns what the join printed. */
    String join() {
        // The previous player leaves first, so the points file gets a fresh UUID each join.
        if (player != null) run("leave " + player);
        player = "P" + UUID.randomUUID().toString().substring(0, 8);
        return run("join " + player);
    }

    class_3222 client() { return host.server.method_3760().method_14566(player); }
}
