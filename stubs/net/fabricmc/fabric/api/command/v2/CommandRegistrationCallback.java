// Stand-in for Fabric API's CommandRegistrationCallback: the server hands its dispatcher to each listener.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(l -> (d, r, e) -> l.forEach(h -> h.register(d, r, e)));

    /** registryAccess and environment are not read by the stand-in's listeners. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
