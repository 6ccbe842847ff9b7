// Stand-in for Minecraft's Text (class_2561): a literal and its colour.
package net.minecraft;

public final class class_2561 {
    private final String text;
    private class_124 colour;

    private class_2561(String text) { this.text = text; }

    public static class_2561 method_43470(String text) { return new class_2561(text); }

    public class_2561 method_27692(class_124 colour) { this.colour = colour; return this; }

    public String getString() { return text; }

    @Override public String toString() { return colour == null ? text : "<" + colour + "> " + text; }
}
