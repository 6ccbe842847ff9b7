// Stand-in for Minecraft's Formatting (class_124): the chat colours the mod uses, by name.
package net.minecraft;

public enum class_124 {
    field_1060("green"), field_1061("red"), field_1065("yellow"), field_1075("aqua"), field_1080("gray");

    private final String colour;

    class_124(String colour) { this.colour = colour; }

    @Override public String toString() { return colour; }
}
