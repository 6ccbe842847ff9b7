// Stand-in for Fabric Loader's FabricLoader: the config folder of the game folder the host runs in.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Set by the host to the server's run folder. */
    public static Path gameDir = Paths.get("").toAbsolutePath();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
