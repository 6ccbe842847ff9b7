// Stand-in for Minecraft's Identifier (class_2960).
package net.minecraft;

public record class_2960(String id) {
    /**
     * No namespace validation.
     */
    public static class_2960 method_60654(String id) { return new class_2960(id); }

    @Override public String toString() { return id; }
}
