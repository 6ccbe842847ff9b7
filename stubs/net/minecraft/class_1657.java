// Stand-in for Minecraft's PlayerEntity (class_1657): name, UUID, position, look, world, chat and attributes.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.Host;

public class class_1657 {
    private final String name;
    private final UUID uuid;
    private final class_1937 world;
    public double x, y, z;
    public float yaw, pitch;
    private final Map<class_6880<?>, class_1324> attributes = new HashMap<>();

    public class_1657(class_1937 world, String name, UUID uuid) {
        this.world = world; this.name = name; this.uuid = uuid;
    }

    public UUID method_5667() { return uuid; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_1937 method_37908() { return world; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    /** A chat line: printed as [NAME] text. */
    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored, whereas Minecraft shows an overlay message above the hotbar
        // instead of in chat.
        Host.out.println("[" + name + "] " + message);
    }

    public class_1324 method_5996(class_6880<?> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(((class_1320) a.value()).method_6192()));
    }
}
