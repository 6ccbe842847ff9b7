/*
 * Checks /competence and its aliases comp and competences. It covers the display of level, points,
 * upgrades and daily XP, and buying portee and vitesse levels with skill points up to 5/5. It also
 * checks that the bought bonuses are applied again on a new join.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class SkillsTest {
    @Test
    void competenceShowsAndBuysReachAndSpeed() throws Exception {
        Game game = new Game("skills");
        game.join();
        String p = game.player;
        String show = game.run("/competence");
        for (String line : new String[]{"<yellow> ★ Dresseur niveau 1 — Dresseur débutant (0 / 310 XP)", "<green> Points disponibles : 0",
                "<aqua> Portée 0/5 (+0.0 bloc)", "<aqua> Vitesse 0/5 (+0 %)", "<gray> XP du jour : 0 / 2000"}) {
            assertTrue(show.contains("[" + p + "] " + line), line);
        }
        assertTrue(game.run("/competence portee").contains("Pas assez de points de compétence"));
        // With no points the purchase is refused and field_47758 keeps its base of 4.5.
        assertEquals(4.5, reach(game), 1e-9);

        game.run("points set skill " + p + " 7");
        assertTrue(game.run("/comp portee").contains("Portée améliorée : 1/5 · points restants : 6"));
        // One portee level adds 0.5 (4.5 to 5.0), and field_47759 reads 3.5 after the same
        // purchase.
        assertEquals(5.0, reach(game), 1e-9);
        assertEquals(3.5, game.client().method_5996(class_5134.field_47759).method_6194(), 1e-9);
        assertTrue(game.run("/competences vitesse").contains("Vitesse améliorée : 1/5 · points restants : 5"));
        assertEquals(0.103, game.client().method_5996(class_5134.field_23719).method_6194(), 1e-9);

        // Four more portee levels bring it to 5/5; 5 portee levels plus 1 vitesse level spend 6 of
        // the 7 points, leaving the 1 that /points shows.
        game.run("/competence portee", "/competence portee", "/competence portee", "/competence portee");
        assertTrue(game.run("/competence portee").contains("Portée déjà au maximum (5/5)."));
        assertTrue(game.run("/points").contains("Points de compétence : 1"));

        // A new connection is a new player object: the bonus comes back on join.
        game.run("leave " + p, "join " + p);
        // After rejoining, field_47758 is 4.5 + 5 × 0.5 = 7.0 again.
        assertEquals(7.0, reach(game), 1e-9);
    }

    private static double reach(Game game) {
        return game.client().method_5996(class_5134.field_47758).method_6194();
    }
}
