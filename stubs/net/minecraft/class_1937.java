// Stand-in for Minecraft's World (class_1937): one biome, where the client's player stands.
package net.minecraft;

public class class_1937 {
    public class_6880<class_1959> biome = new class_6880<>("minecraft:plains", new class_1959());

    /**
     * Same biome everywhere.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }
}
