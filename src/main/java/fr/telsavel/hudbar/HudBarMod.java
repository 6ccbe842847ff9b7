package fr.telsavel.hudbar;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Telsavel HUD bar — trainer points layer.
 *
 * <p>Sends the server name, Cobbledollars, coins, AFK points and skill points
 * to the client HUD, accrues AFK points automatically and awards trainer XP
 * for active play and exploration.
 */
public final class HudBarMod implements ModInitializer {

    private static String      serverName = "Telsavel";
    private static MinecraftServer running;

    /** Runs {@code r} on the server main thread (or directly if no server is running). */
    public static void sync(Runnable r) {
        MinecraftServer s = running;
        if (s == null) r.run(); else s.execute(r);
    }

    /** AFK time without movement before points start accruing (3 minutes). */
    private static final long  AFK_AFTER_SECONDS     = 180L;
    /** At-rest time converted into one AFK point (10 minutes spent AFK = +1). */
    private static final long  SECONDS_PER_AFK_POINT = 600L;
    /** Active play time (seconds) per XP award. */
    private static final long  ACTIVE_SECONDS_PER_XP = 300L;
    /** Movement threshold (blocks) between two samples below which we still count "at rest". */
    private static final double MOVE_EPSILON = 0.05;
    /** Camera rotation threshold (degrees) below which we still count "at rest". */
    private static final float LOOK_EPSILON = 1.0F;
    private static final Map<UUID, Watch> WATCHED = new HashMap<>();

    private static int ticks;

    /** AFK state: movement AND camera. */
    private static final class Watch {
        double x, y, z; float yaw, pitch;
        long idleSeconds; long activeSeconds;
        /** Last detected biome key, to detect a new exploration (+40). */
        String lastBiome = "";
        /** Last snapshot actually sent — avoids spamming the client. */
        String lastSent = "";
    }

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(HudPayload.ID, HudPayload.CODEC);

        ServerLifecycleEvents.SERVER_STARTED.register(srv -> {
            serverName = resolveName(srv);
            running = srv;
            Hooks.attach(srv);
        });
        // Flush AFK counters to disk cleanly when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(srv -> PointsStore.flush(true));

        // Progression detectors (vanilla always; Cobblemon by reflection if present).
        ServerTickEvents.END_SERVER_TICK.register(HudBarMod::onTick);
        Hooks.registerVanilla();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Apply skills before the HUD snapshot.
            Skills.apply(handler.field_14140);
            send(handler.field_14140, true);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            WATCHED.remove(handler.field_14140.method_5667());
            PointsStore.flush(true);
        });

        // Quantitative commands; changes are admin-only via a permission level.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /archipoints, with /points registered as an alias.
            register(dispatcher, "archipoints");
            register(dispatcher, "points");
            Skills.register(dispatcher);
        });
    }

    /** Every second: detects AFK and accrues AFK points. */
    private static void onTick(MinecraftServer server) {
        ticks++;
        // END_SERVER_TICK runs 20 times per second, so this body runs once per second; at 200
        // ticks a forced HUD send acts as a keep-alive.
        if (ticks % 20 != 0) return;             // 1 second tick
        boolean keepAlive = (ticks % 200) == 0;  // HUD keep-alive every ~10 s
        for (class_3222 p : server.method_3760().method_14571()) {
            // Each player is guarded alone, so one failure never stops the others from updating.
            try { updateAfk(p); send(p, keepAlive); } catch (Throwable ignored) {}
        }
        // Non-forced flush of the counters (the JOIN/DISCONNECT hooks force one).
        PointsStore.flush(false);
    }

    private static void updateAfk(class_3222 p) {
        UUID uuid = p.method_5667();
        Watch w = WATCHED.get(uuid);
        if (w == null) {
            // The first sample only records the position; moved/idle is decided from the next
            // second on.
            w = new Watch(); WATCHED.put(uuid, w); snapshot(w, p);
            return;
        }
        boolean moved = Math.abs(p.method_23317() - w.x) > MOVE_EPSILON
                     || Math.abs(p.method_23318() - w.y) > MOVE_EPSILON
                     || Math.abs(p.method_23321() - w.z) > MOVE_EPSILON
                     || Math.abs(p.method_36454() - w.yaw) > LOOK_EPSILON
                     || Math.abs(p.method_36455() - w.pitch) > LOOK_EPSILON;
        // The snapshot is taken every second, so small drifts that each stay under the thresholds
        // never add up into movement.
        snapshot(w, p);
        if (moved) {                              // any movement = player present
            w.idleSeconds = 0L;
            playingActively(p, w);
            return;
        }
        w.idleSeconds++;
        // For the first 179 idle seconds the player still counts as active; AFK seconds begin at
        // 180.
        if (w.idleSeconds < AFK_AFTER_SECONDS) {  // grace: brief pause allowed
            playingActively(p, w);
        }
        if (w.idleSeconds < AFK_AFTER_SECONDS) return;

        PointsStore.Entry e = PointsStore.get(uuid);  // truly AFK
        e.afkSeconds++;
        // A loop rather than an if, so a stored afkSeconds of 1200 still turns into 2 points,
        // leaving 0.
        while (e.afkSeconds >= SECONDS_PER_AFK_POINT) {
            e.afkSeconds -= SECONDS_PER_AFK_POINT;
            e.afk++;                                  // +1 AFK point
        }
        PointsStore.put(uuid, e);
    }

    /** Rewards active play (movement + camera), once per enough time. */
    private static void playingActively(class_3222 p, Watch w) {
        // Active seconds reset at 300, so XP comes every 5 minutes of presence.
        if (++w.activeSeconds >= ACTIVE_SECONDS_PER_XP) {
            w.activeSeconds = 0L;
            Trainer.award(p, "jeu", Hooks.XP_ACTIVE_PLAY);
        }
        // New biome = discovered region (+40).
        if (w.activeSeconds % 5 != 0) return; // biome sampled every 5 s (light)
        String biome = biomeOf(p);
        // lastBiome stops repeat lookups while in the same biome; the persisted set makes sure
        // each biome pays only once per player, even after a restart.
        if (!biome.isEmpty() && !biome.equals(w.lastBiome)) {
            w.lastBiome = biome;
            PointsStore.Entry e = PointsStore.get(p.method_5667());
            if (e.biomes.add(biome)) { // new biome for this player
                PointsStore.put(p.method_5667(), e);
                Trainer.award(p, "exploration", Hooks.XP_BIOME);
            }
        }
    }

    private static String biomeOf(class_3222 p) {
        try {
            Optional<class_5321<net.minecraft.class_1959>> k =
                    p.method_37908().method_23753(p.method_24515()).method_40230();
            return k.isPresent() ? k.get().method_29177().toString() : "";
        } catch (Throwable t) { return ""; }
    }

    private static void snapshot(Watch w, class_3222 p) {
        w.x = p.method_23317(); w.y = p.method_23318(); w.z = p.method_23321();
        w.yaw = p.method_36454(); w.pitch = p.method_36455();
    }

    /**
     * Sends a minimal JSON snapshot: {srv, pd, co, afk, sk}.
     */
    public static void send(class_3222 p, boolean full) {
        if (p == null) return;
        // A forced send also refreshes the server name, so a config change shows up within a
        // keep-alive.
        if (full && running != null) serverName = resolveName(running);
        PointsStore.Entry e = PointsStore.get(p.method_5667());
        String json = "{\"srv\":\"" + escape(serverName)
                + "\",\"pd\":" + Dollars.of(p)
                + ",\"co\":" + e.coins
                + ",\"afk\":" + e.afk
                + ",\"sk\":" + e.skill + "}";

        // Resend only on actual change; full = true forces a send
        // (keep-alive, initial snapshot, ack of a manual command).
        Watch w = WATCHED.get(p.method_5667());
        // Unchanged snapshots are dropped unless forced; lastSent is only updated after a send
        // that worked.
        if (!full && w != null && json.equals(w.lastSent)) return;

        try {
            // Never crash the tick if the S2C packet cannot be sent to this player.
            if (!ServerPlayNetworking.canSend(p, HudPayload.ID)) return;
            ServerPlayNetworking.send(p, new HudPayload(json));
            if (w != null) w.lastSent = json;
        } catch (Throwable ignored) {
            // silent: a HUD must never crash the tick
        }
    }

    private static String escape(String s) {
        // Only backslash and quote are escaped; the folder or configured name is put straight into
        // the JSON.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String resolveName(MinecraftServer srv) {
        String folder = "";
        try {
            Path root = srv.method_3831().toAbsolutePath().normalize();
            folder = root.getFileName() != null ? root.getFileName().toString() : "";
        } catch (Throwable ignored) {
        }
        // Generic names such as "world" or "." fall back to the name of the working directory.
        if (folder.isEmpty() || ".".equals(folder) || "world".equals(folder)) {
            try {
                Path cwd = Paths
                    .get(System.getProperty("user.dir"))
                    .toAbsolutePath().normalize();
                Path fs = cwd.getFileName();
                folder = fs != null ? fs.toString() : "";
            } catch (Throwable ignored) {
            }
        }
        // These known folder names map to fixed display names and take priority over the config
        // file.
        if ("world1".equals(folder)) return "Spawn";
        if ("world2".equals(folder)) return "Ressource 1";
        if ("world3".equals(folder)) return "Ressource 2";
        if ("lobby".equals(folder)) return "Ressource 3";
        String configured = readConfiguredName();
        if (configured != null && !configured.isEmpty()) return configured;
        return folder.isEmpty() ? "Telsavel" : folder;
    }

    private static String readConfiguredName() {
        try {
            Path p = configDir().resolve("telsavel-hudbar.json");
            if (!Files.isReadable(p)) return null;
            String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            // The config is read with a regex rather than a JSON parser; the first "serverName"
            // string value is used, and it cannot hold escaped quotes.
            Matcher m = Pattern.compile("\"serverName\"\\s*:\\s*\"([^\"]*)\"").matcher(s);
            return m.find() ? m.group(1) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Path configDir() {
        try {
            // Fabric Loader is looked up by reflection; if that fails, ./config under user.dir is
            // used.
            Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = loader.getMethod("getInstance").invoke(null);
            return (Path) loader.getMethod("getConfigDir").invoke(instance);
        } catch (Throwable t) {
            return Paths.get(System.getProperty("user.dir", "."), "config");
        }
    }

    // /archipoints add|set coins|afk|skill <player> <value> — admin-only.
    private static void register(CommandDispatcher<class_2168> d, String name) {
        d.register(class_2170.method_9247(name)
                .executes(HudBarMod::showSelf)
                .then(counterNode("add", true))
                .then(counterNode("set", false)));
    }

    private static LiteralArgumentBuilder<class_2168> counterNode(String op, boolean add) {
        LiteralArgumentBuilder<class_2168> node = class_2170.<class_2168>method_9247(op)
                .requires(s -> s.method_9259(2)); // admin-only
        for (final String stat : new String[]{"coins", "afk", "skill"}) {
            node = node.then(class_2170.<class_2168>method_9247(stat)
                    .then(class_2170.method_9244("joueur", class_2186.method_9305())
                            .then(class_2170.method_9244("valeur", LongArgumentType.longArg())
                                    .executes(c -> change(c, stat, add)))));
        }
        return node;
    }

    private static int change(CommandContext<class_2168> c, String stat, boolean add) {
        try {
            class_3222 target = class_2186.method_9315(c, "joueur");
            long v = LongArgumentType.getLong(c, "valeur");
            long out = add ? PointsStore.add(target.method_5667(), stat, v)
                           : PointsStore.set(target.method_5667(), stat, v);
            // A forced flush so admin changes are written at once, then a forced send acknowledges
            // them on the HUD.
            PointsStore.flush(true);
            send(target, true);
            final String label = label(stat);
            c.getSource().method_9226(() -> class_2561
                    .method_43470(target.method_5477().getString() + " — " + label + " : " + out)
                    .method_27692(class_124.field_1060), false);
            // In-chat notification via Notify (reflection, soft dep).
            try {
                String cat = "coins".equals(stat) ? "PURCHASE" : "INFO";
                // A negative add already has its own minus sign, so "+" is added only when v >= 0.
                String head = add ? (v >= 0 ? "+" + v + " " + label : v + " " + label)
                                  : label + " défini";
                Class.forName("fr.telsavel.notify.Notify")
                        .getMethod("sendRaw", class_3222.class, String.class, String.class, String.class)
                        .invoke(null, target, cat, head, "Solde : " + out);
            } catch (Throwable ignored) {}
            // The Notify call is optional; if it is missing or fails, the command still succeeds.
            return 1;
        } catch (Throwable t) {
            c.getSource().method_45068(class_2561
                    .method_43470("Échec : " + t.getMessage()).method_27692(class_124.field_1061));
            return 0;
        }
    }

    private static String label(String stat) {
        return "coins".equals(stat) ? "coins boutique"
             : "afk".equals(stat) ? "points AFK" : "points de compétence";
    }

    /**
     * /points (no argument) — shows the player's quantitative total in chat:
     * server + Pokédollars + Coins + AFK pts + Skill pts.
     */
    private static int showSelf(CommandContext<class_2168> ctx) {
        class_3222 p = ctx.getSource().method_44023();
        // Only players can use this; a console source returns 0.
        if (p == null) return 0;
        PointsStore.Entry e = PointsStore.get(p.method_5667());
        p.method_7353(class_2561.method_43470(
                "Serveur : " + serverName
        + " · Pokédollars : " + Dollars.of(p)
                        + " · Coins : " + e.coins
                        + " · Points AFK : " + e.afk
                        + " · Points de compétence : " + e.skill)
                .method_27692(class_124.field_1075), false);
        return 1;
    }
}
