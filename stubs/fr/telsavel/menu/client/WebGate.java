// Stand-in for telsavel-menu's WebGate: draws the HUD bar as one line of text.
package fr.telsavel.menu.client;

import net.minecraft.class_332;

public final class WebGate {
    private WebGate() { }

    public static boolean renderHud(class_332 graphics, String server, long dollars, long coins, long afk, long skill) {
        graphics.method_51433(server + " · Pokédollars " + dollars + " · Coins " + coins + " · AFK " + afk
                + " · Compétence " + skill, 4, 4, 0xFFFFFF, true);
        return true;
    }
}
