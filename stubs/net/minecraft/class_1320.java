// Stand-in for Minecraft's EntityAttribute (class_1320): an attribute and its default value.
package net.minecraft;

public final class class_1320 {
    private final double fallback;

    public class_1320(double fallback) { this.fallback = fallback; }

    public double method_6192() { return fallback; }
}
