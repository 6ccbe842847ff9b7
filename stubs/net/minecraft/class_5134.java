// Stand-in for Minecraft's EntityAttributes (class_5134): the three a player's skills change.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_47758 = new class_6880<>("minecraft:player.block_interaction_range", new class_1320(4.5));
    public static final class_6880<class_1320> field_47759 = new class_6880<>("minecraft:player.entity_interaction_range", new class_1320(3.0));
    public static final class_6880<class_1320> field_23719 = new class_6880<>("minecraft:generic.movement_speed", new class_1320(0.1));

    private class_5134() { }
}
