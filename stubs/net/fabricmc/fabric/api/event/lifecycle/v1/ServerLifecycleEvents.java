// Stand-in for Fabric API's ServerLifecycleEvents: server started and stopping.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(l -> s -> l.forEach(h -> h.onServerStarted(s)));
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(l -> s -> l.forEach(h -> h.onServerStopping(s)));

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }
}
