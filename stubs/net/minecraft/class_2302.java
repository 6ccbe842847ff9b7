// Stand-in for Minecraft's CropBlock (class_2302).
package net.minecraft;

public class class_2302 extends class_2248 {
    /** Grown: the state's age has reached 7. */
    public boolean method_9825(class_2680 state) { return state.age >= 7; }
}
