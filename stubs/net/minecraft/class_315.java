// Stand-in for Minecraft's GameOptions (class_315): the hidden-HUD option.
package net.minecraft;

public final class class_315 {
    public boolean field_1842;
}
