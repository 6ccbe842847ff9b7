package fr.telsavel.hudbar;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2302;
import net.minecraft.server.MinecraftServer;

/**
 * Attaches progression detectors for the main actions. Cobblemon events are
 * subscribed by reflection (no compile-time dependency on Cobblemon); vanilla
 * events are registered directly. Every listener is wrapped so any failure is
 * totally isolated from gameplay.
 */
public final class Hooks {

    private static final String EVENTS = "com.cobblemon.mod.common.api.events.CobblemonEvents";
    private static final String OBSERVABLE = "com.cobblemon.mod.common.api.reactive.Observable";

    private static MinecraftServer server;

    // XP per detected activity.
    public static final int XP_CAPTURE = 8;
    public static final int XP_WILD_WIN = 10;
    public static final int XP_TRAINER_WIN = 25;
    public static final int XP_PVP_WIN = 35;
    public static final int XP_HATCH = 30;
    public static final int XP_FISHING = 12;
    public static final int XP_BIOME = 40;
    public static final int XP_HARVEST = 1;
    public static final int XP_ACTIVE_PLAY = 2;

    private Hooks() {}

    public static void attach(MinecraftServer srv) {
        server = srv;
        subscribeCobblemon();
    }

    /**
     * Vanilla gameplay detectors; these do not need Cobblemon.
     */
    public static void registerVanilla() {
        // Crop broken — harvest.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, be) -> {
            try {
                if (state == null) return;
                Object b = state.method_26204();
                // Only grown crops broken by a server player earn harvest XP.
                if (b instanceof class_2302 && ((class_2302) b).method_9825(state) && player instanceof net.minecraft.class_3222) {
                    Trainer.award((net.minecraft.class_3222) player, "recolte", XP_HARVEST);
                }
            } catch (Throwable ignored) {}
        });
    }

    /** Subscribes Cobblemon events by reflection (capture, combat, hatch, fishing...). */
    @SuppressWarnings("unchecked")
    private static void subscribeCobblemon() {
        // Pokémon captured / caught.
        subscribe("POKEMON_CAPTURED", ev -> Trainer.award(asPlayer(call(ev, "getPlayer")), "capture", XP_CAPTURE));

        // Battle won.
        subscribe("BATTLE_VICTORY", ev -> {
            // A victory that ended in a wild capture gives no battle XP here; the capture event
            // pays for it.
            if (Boolean.TRUE.equals(call(ev, "getWasWildCapture"))) return;
            // Detect the type of opponent (WILD / NPC / PLAYER) to size the XP:
            // beating a trainer or a player is worth much more than a wild fight.
            String opponent = actorType(first(call(ev, "getLosers")));
            // Only the first loser sets the XP: PLAYER gives 35, NPC gives 25, anything else
            // (including no loser, read as "") gives 10.
            int xp = "PLAYER".equals(opponent) ? XP_PVP_WIN : "NPC".equals(opponent) ? XP_TRAINER_WIN : XP_WILD_WIN;
            String reason = "PLAYER".equals(opponent) ? "pvp" : "combat";
            Object winners = call(ev, "getWinners");
            if (!(winners instanceof List)) return;
            for (Object w : (List<Object>) winners) {
                // Non-player winners such as NPCs or wild Pokémon are skipped; players are looked
                // up by UUID, so someone who has left gets null.
                if (!"PLAYER".equals(actorType(w))) continue;
                Trainer.award(playerOf(call(w, "getUuid")), reason, xp);
            }
        });

        // Egg hatched.
        subscribe("HATCH_EGG_POST", ev -> Trainer.award(asPlayer(call(ev, "getPlayer")), "elevage", XP_HATCH));

        // Fishing — a Pokémon bites the line.
        subscribe("BOBBER_SPAWN_POKEMON_POST", ev -> {
            Object bobber = call(ev, "getBobber");
            // A missing bobber makes call return null, so the owner is null and asPlayer gives
            // null.
            Object owner = call(bobber, "method_24921");
            Trainer.award(asPlayer(owner), "peche", XP_FISHING);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static void subscribe(String eventField, Consumer<Object> handler) {
        try {
            Class<?> events = Class.forName(EVENTS);
            // A missing field or class throws, and the catch below quietly skips that one event
            // while others still subscribe.
            Object observable = events.getField(eventField).get(null);
            Class<?> obsCls = Class.forName(OBSERVABLE);
            Method subscribe = obsCls.getMethod("subscribe", Consumer.class);
            // Each handler is wrapped so an exception from it can never reach Cobblemon's event
            // dispatch.
            subscribe.invoke(observable, (Consumer<Object>) ev -> {
                try { handler.accept(ev); } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {
            // Cobblemon absent or API changed — feature simply disabled.
        }
    }

    private static Object call(Object target, String method) {
        if (target == null) return null;
        try {
            // getMethod finds only public methods, which may be inherited; any failure, including
            // one thrown by the target, becomes null.
            Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object first(Object col) {
        if (col instanceof List) {
            List<?> l = (List<?>) col;
            return l.isEmpty() ? null : l.get(0);
        }
        return null;
    }

    private static String actorType(Object o) {
        Object t = call(o, "getType");
        return t == null ? "" : t.toString();
    }

    private static net.minecraft.class_3222 asPlayer(Object o) {
        return (o instanceof net.minecraft.class_3222) ? (net.minecraft.class_3222) o : null;
    }

    private static net.minecraft.class_3222 playerOf(Object uuid) {
        if (uuid instanceof UUID && server != null) {
            try {
                return server.method_3760().method_14602((UUID) uuid);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }
}
