// Stand-in for telsavel-notify's Notify: one chat line to the player, with the category, the head and the body.
package fr.telsavel.notify;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class Notify {
    private Notify() { }

    public static void sendRaw(class_3222 player, String category, String head, String body) {
        player.method_7353(class_2561.method_43470("[" + category + "] " + head + " · " + body), false);
    }
}
