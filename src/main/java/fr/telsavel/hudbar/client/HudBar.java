package fr.telsavel.hudbar.client;

import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * HUD de Telsavel, dessiné dans InGameHud.
 *
 * Le rendu est délégué à telsavel-menu (WebGate) par réflexion. Si cette
 * classe n'est pas disponible, on ne dessine rien.
 */
public final class HudBar {
    /**
     * Looked up at most once, on the first render; null means the menu jar or the method is
     * absent, and rendering is then skipped.
     */
    private static Method webHudRender;
    private static Method webHudExtras;
    /**
     * Set before the lookup so a failing Class.forName or getMethod is never retried on later
     * frames.
     */
    private static boolean webHudTried;

    private HudBar() {}

    public static void render(class_332 graphics) {
        try {
            class_310 client = class_310.method_1551();
            if (client == null || graphics == null) return;
            // No player means no world session, so stale values are dropped and must be received
            // again before anything is drawn.
            if (client.field_1724 == null) { HudState.clear(); return; }
            // HUD caché via l'option vanilla : on n'affiche rien.
            if (client.field_1690 != null && client.field_1690.field_1842) return;
            // Aucun état reçu : on ne dessine rien.
            if (!HudState.fresh()) return;

            String srv = HudState.server();
            // An empty or missing server name is shown as an ellipsis rather than a blank.
            if (srv == null || srv.isEmpty()) srv = "…";

            // The boolean result is ignored; extras are attempted whether or not the main HUD
            // drew.
            tryWebHud(graphics, srv, HudState.dollars(), HudState.coins(), HudState.afk(), HudState.skill());
            // Extras dessinés APRÈS le HUD principal.
            tryHudExtras(graphics);
        } catch (Throwable ignored) {
            // Ne JAMAIS casser le rendu du jeu.
        }
    }

    /**
     * Délègue au HUD HTML de telsavel-menu via réflexion (si le jar est présent).
     * La recherche des méthodes n'est tentée qu'une fois. Retourne true si l'HTML a dessiné.
     */
    private static boolean tryWebHud(class_332 graphics, String srv, long dollars, long coins, long afk, long sk) {
        try {
            if (!webHudTried) {
                webHudTried = true;
                Class<?> gate = Class.forName("fr.telsavel.menu.client.WebGate");
                webHudRender = gate.getMethod("renderHud", class_332.class, String.class,
                    long.class, long.class, long.class, long.class);
                try {
                    webHudExtras = gate.getMethod("renderHudExtras", class_332.class);
                } catch (NoSuchMethodException ignored) {
                    // A menu jar without renderHudExtras still gets the main HUD; only the extras
                    // are skipped.
                    webHudExtras = null; // jar menu sans l'extra
                }
                System.err.println("[telsavel-hudbar] HUD HTML + extras (party)");
            }
            // Reached when getMethod threw on an earlier frame and was swallowed below.
            if (webHudRender == null) return false;
            Object r = webHudRender.invoke(null, graphics, srv, dollars, coins, afk, sk);
            // Only a Boolean TRUE counts as drawn; null or any other return type gives false.
            return Boolean.TRUE.equals(r);
        } catch (ClassNotFoundException e) {
            // jar menu absent
            webHudRender = null;
            webHudExtras = null;
            return false;
        } catch (Throwable t) {
            // Covers reflection and invocation failures, including exceptions thrown inside
            // WebGate.
            return false;
        }
    }

    /** Extras du HUD (groupe), dessinés après le HUD principal. */
    private static void tryHudExtras(class_332 graphics) {
        try {
            if (webHudExtras == null) return;
            webHudExtras.invoke(null, graphics);
        } catch (Throwable ignored) {
            // Ne JAMAIS casser le rendu du HUD.
        }
    }

}
