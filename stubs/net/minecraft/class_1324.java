// Stand-in for Minecraft's EntityAttributeInstance (class_1324): a base value and its modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1324 {
    private final double base;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(double base) { this.base = base; }

    public void method_6200(class_2960 id) { modifiers.remove(id); }

    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** Base plus the added values, then times one plus the multiplied-base shares. */
    public double method_6194() {
        // No clamping to the attribute's range, unlike Minecraft.
        double value = base, factor = 1.0;
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6328) value += m.value(); else factor += m.value();
        }
        return value * factor;
    }
}
