// Stand-in for Minecraft's BlockState (class_2680): the block it is a state of, and a crop's age.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;
    final int age;

    public class_2680(class_2248 block, int age) { this.block = block; this.age = age; }

    public class_2248 method_26204() { return block; }
}
