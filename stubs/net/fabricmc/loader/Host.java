// Stand-in for the host: Fabric Loader (entrypoints and mixins read from fabric.mod.json), the dedicated server and this machine's client.
package net.fabricmc.loader;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.CobblemonEvents.ActorType;
import com.cobblemon.mod.common.api.events.CobblemonEvents.BattleActor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1536;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_6880;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reads one line at a time (see README) and prints the chat, the console feedback, the [HUD] lines
 * and the errors. The mod is loaded once per JVM, as the loader does; each Host is a server start.
 */
public final class Host {
    public static PrintStream out = System.out;
    /** Mixin handlers, {instance, method}, by "target.method@at". */
    private static final Map<String, List<Object[]>> INJECTIONS = new HashMap<>();
    private static boolean loaded;

    public final MinecraftServer server;
    private final class_329 hud = new class_329();
    private String lastFrame = "";

    public Host(Path runDirectory) throws Exception {
        load();
        FabricLoader.gameDir = runDirectory;
        server = new MinecraftServer(runDirectory);
        // The registry access and the registration environment are passed as null, whereas Fabric
        // API passes real ones, so a command callback that reads either of them gets null here.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void main(String[] args) throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Host host = new Host(Paths.get("").toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.line(line)) { }
        host.stop();
    }

    /** The loader: the mixins, then the main and the client entrypoints of each fabric.mod.json. */
    private static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader cl = Host.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL u : Collections.list(cl.getResources("fabric.mod.json"))) mods.add(json(u));
        for (JsonObject mod : mods) for (JsonElement c : array(mod, "mixins")) mixins(cl, json(cl.getResource(c.getAsString())));
        for (JsonObject mod : mods) for (JsonElement e : array(mod.getAsJsonObject("entrypoints"), "main")) {
            ((ModInitializer) create(cl.loadClass(e.getAsString()))).onInitialize();
        }
        for (JsonObject mod : mods) for (JsonElement e : array(mod.getAsJsonObject("entrypoints"), "client")) {
            ((ClientModInitializer) create(cl.loadClass(e.getAsString()))).onInitializeClient();
        }
    }

    /** Each mixin of a config: its @Mixin targets and its @Inject handlers, read from the class file. */
    private static void mixins(ClassLoader cl, JsonObject config) throws Exception {
        String pkg = config.get("package").getAsString();
        // The "mixins", "client" and "server" lists of a config are all applied together, unlike
        // Mixin, which applies "client" entries only on the client and "server" entries only on a
        // dedicated server.
        for (String side : new String[]{"mixins", "client", "server"}) for (JsonElement name : array(config, side)) {
            String cls = pkg + "." + name.getAsString();
            ClassNode node = new ClassNode();
            try (InputStream in = cl.getResourceAsStream(cls.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            AnnotationNode mixin = annotation("Lorg/spongepowered/asm/mixin/Mixin;", node.invisibleAnnotations, node.visibleAnnotations);
            List<String> targets = new ArrayList<>();
            for (Object t : values(mixin, "targets")) targets.add(((String) t).replace('/', '.'));
            for (Object t : values(mixin, "value")) targets.add(((Type) t).getClassName());
            Class<?> k = cl.loadClass(cls);
            // Handlers are invoked on one separately constructed instance of the mixin class.
            // Mixin instead merges them into the target class, so there they run on the target
            // object itself.
            Object instance = create(k);
            for (MethodNode m : node.methods) {
                AnnotationNode inject = annotation("Lorg/spongepowered/asm/mixin/injection/Inject;", m.invisibleAnnotations, m.visibleAnnotations);
                if (inject == null) continue;
                Method handler = Arrays.stream(k.getDeclaredMethods())
                        .filter(h -> h.getName().equals(m.name) && Type.getMethodDescriptor(h).equals(m.desc)).findFirst().orElseThrow();
                handler.setAccessible(true);
                for (Object at : values(inject, "at")) for (Object method : values(inject, "method")) for (String target : targets) {
                    INJECTIONS.computeIfAbsent(target + "." + method + "@" + values((AnnotationNode) at, "value").get(0),
                            x -> new ArrayList<>()).add(new Object[]{instance, handler});
                }
            }
        }
    }

    /** Called by a target at an injection point: runs the handlers named by method or by method and descriptor. */
    public static void inject(Object target, String method, String descriptor, String at, Object... args) {
        Object[] withInfo = Arrays.copyOf(args, args.length + 1);
        // The CallbackInfo is always built with cancellable false, whatever the @Inject sets. The
        // caller does not look at it after the handlers run, so no handler can cancel the target
        // method as Mixin allows.
        withInfo[args.length] = new CallbackInfo(method, false);
        for (String m : new String[]{method, method + descriptor}) {
            for (Object[] h : INJECTIONS.getOrDefault(target.getClass().getName() + "." + m + "@" + at, List.of())) {
                try { ((Method) h[1]).invoke(h[0], withInfo); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            }
        }
    }

    /** One input line, then one client frame. False on stop. */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> { return false; }
                case "join" -> join(w[1]);
                case "leave" -> leave(w[1]);
                case "wait" -> {
                    // Only END_SERVER_TICK fires, 20 times per second asked, so "wait 3" runs 60
                    // end-of-tick callbacks. A real server also fires START_SERVER_TICK on each
                    // tick.
                    for (int i = 0; i < 20 * Integer.parseInt(w[1]); i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                }
                case "move" -> {
                    class_3222 p = client();
                    p.x = Double.parseDouble(w[1]); p.y = Double.parseDouble(w[2]); p.z = Double.parseDouble(w[3]);
                    if (w.length > 5) { p.yaw = Float.parseFloat(w[4]); p.pitch = Float.parseFloat(w[5]); }
                }
                case "biome" -> server.world.biome = new class_6880<>(w[1], new class_1959());
                case "break" -> PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(server.world, client(), client().method_24515(),
                        new class_2680("crop".equals(w[1]) ? new class_2302() : new class_2248(),
                                w.length > 2 ? Integer.parseInt(w[2]) : 7), null);
                case "capture" -> CobblemonEvents.POKEMON_CAPTURED.emit(new CobblemonEvents.PlayerEvent(client()));
                case "hatch" -> CobblemonEvents.HATCH_EGG_POST.emit(new CobblemonEvents.PlayerEvent(client()));
                case "fish" -> CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.emit(new CobblemonEvents.BobberEvent(new class_1536(client())));
                case "win" -> CobblemonEvents.BATTLE_VICTORY.emit(new CobblemonEvents.BattleVictoryEvent(
                        w.length > 2 && "capture".equals(w[2]),
                        List.of(new BattleActor(ActorType.PLAYER, client().method_5667())),
                        List.of(new BattleActor(ActorType.valueOf(w[1]), UUID.randomUUID()))));
                case "dollars" -> PlayerExtensionKt.setCobbleDollars(client(), new BigInteger(w[1]));
                default -> {
                    boolean typed = line.trim().startsWith("/");
                    class_2168 source = typed ? new class_2168(server, client(), 0) : new class_2168(server, null, 4);
                    try {
                        server.dispatcher.execute(line.trim().substring(typed ? 1 : 0), source);
                    } catch (CommandSyntaxException e) {
                        source.method_45068(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
                    }
                }
            }
        } catch (Exception e) {
            out.println("[error] " + line.trim() + ": " + e);
        }
        frame();
        return true;
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private void join(String name) {
        if (server.method_3760().method_14566(name) != null) throw new IllegalStateException(name + " is already connected");
        class_3222 p = new class_3222(server.world, name);
        p.field_13987 = new class_3244(p);
        server.method_3760().method_14571().add(p);
        // The first player to join while no client is connected is this machine's client.
        if (class_310.method_1551().field_1724 == null) class_310.method_1551().field_1724 = p;
        // The packet sender is passed as null, whereas Fabric API passes a PacketSender for the
        // connection.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, null, server);
    }

    private void leave(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalStateException(name + " is not connected");
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.field_13987, server);
        server.method_3760().method_14571().remove(p);
        p.field_13987 = null;
        if (class_310.method_1551().field_1724 == p) class_310.method_1551().field_1724 = null;
    }

    private static class_3222 client() {
        class_3222 p = (class_3222) class_310.method_1551().field_1724;
        if (p == null) throw new IllegalStateException("no client player: join first");
        return p;
    }

    /** The client draws the in-game HUD; a frame unlike the last one is printed. */
    private void frame() {
        class_332 graphics = new class_332();
        hud.method_1753(graphics, new class_9779() { });
        String frame = String.join(" | ", graphics.drawn);
        if (!frame.equals(lastFrame)) out.println("[HUD] " + frame);
        lastFrame = frame;
    }

    private static JsonObject json(URL url) throws Exception {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static Object create(Class<?> k) throws Exception {
        Constructor<?> c = k.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** The annotation desc among those kept in the class file (CLASS retention) or at run time. */
    @SafeVarargs
    private static AnnotationNode annotation(String desc, List<AnnotationNode>... lists) {
        for (List<AnnotationNode> list : lists) if (list != null) for (AnnotationNode a : list) if (a.desc.equals(desc)) return a;
        return null;
    }

    /** An annotation's value for key, as a list; empty when it is not set. */
    private static List<?> values(AnnotationNode a, String key) {
        if (a != null && a.values != null) for (int i = 0; i < a.values.size(); i += 2) {
            if (a.values.get(i).equals(key)) {
                Object v = a.values.get(i + 1);
                return v instanceof List ? (List<?>) v : List.of(v);
            }
        }
        return List.of();
    }
}
