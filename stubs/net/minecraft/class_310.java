// Stand-in for Minecraft's MinecraftClient (class_310): this machine's client, its player and its options.
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** The client's player; null while it is not connected. */
    public class_1657 field_1724;
    public final class_315 field_1690 = new class_315();

    public static class_310 method_1551() { return INSTANCE; }
}
