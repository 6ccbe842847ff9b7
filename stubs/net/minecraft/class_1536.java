// Stand-in for Minecraft's FishingBobberEntity (class_1536): a bobber and the player who cast it.
package net.minecraft;

public final class class_1536 {
    private final class_1657 owner;

    public class_1536(class_1657 owner) { this.owner = owner; }

    public class_1657 method_24921() { return owner; }
}
