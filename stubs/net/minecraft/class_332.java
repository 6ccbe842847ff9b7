// Stand-in for Minecraft's DrawContext (class_332): keeps the text drawn on it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    public final List<String> drawn = new ArrayList<>();

    /** drawText, without the font: the text is kept in drawing order. */
    public void method_51433(String text, int x, int y, int color, boolean shadow) { drawn.add(text); }
}
