/*
 * Checks /points typed by a player and the admin points/archipoints add and set forms typed at the
 * console, sharing one server in the points folder. It also checks the CobbleDollars balance on
 * /points and on the bar, up to the largest long.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /points and the CobbleDollars balance it shows. */
class PointsCommandTest {
    private static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game("points"); }

    @Test
    void ownLineAndAdminChanges() {
        game.join();
        String p = game.player;
        // A new player starts with every counter at 0, and the server is named after its folder,
        // "points".
        assertTrue(game.run("/points").contains("[" + p + "] <aqua> Serveur : points · Pokédollars : 0 · Coins : 0 · Points AFK : 0 · Points de compétence : 0"));
        assertTrue(game.run("points add coins " + p + " 5").contains("[console] <green> " + p + " — coins boutique : 5"));
        assertTrue(game.run("archipoints add coins " + p + " 2").contains("coins boutique : 7"));
        // 7 + (-8) stops at 0 rather than going negative; set skill -2 below gives 0 the same way.
        assertTrue(game.run("points add coins " + p + " -8").contains("coins boutique : 0"));
        assertTrue(game.run("points set afk " + p + " 3").contains("points AFK : 3"));
        assertTrue(game.run("points set skill " + p + " -2").contains("points de compétence : 0"));

        // A slash line runs as the player, who cannot reach the add branch and gets the
        // dispatcher's error; the next line shows that coins did not change.
        assertTrue(game.run("/points add coins " + p + " 5").contains("[" + p + "] <red> Commande inconnue ou incomplète"));
        assertTrue(game.run("/points").contains("Coins : 0 · Points AFK : 3 "));
        // A name with no player online gives a failure line on the console.
        assertTrue(game.run("points set afk Personne 3").contains("[console] <red> Échec : "));
    }

    @Test
    void cobbleDollarsOnPointsAndHud() {
        game.join();
        assertTrue(game.run("dollars 1200", "wait 1").contains("[HUD] points · Pokédollars 1200 · "));
        // 2^62 - 1 is shown as it is, while 2^62 on the next line shows as Long.MAX_VALUE, so a
        // large balance is capped rather than wrapped.
        assertTrue(game.run("dollars 4611686018427387903", "/points").contains("Pokédollars : 4611686018427387903 "));
        assertTrue(game.run("dollars 4611686018427387904", "/points").contains("Pokédollars : 9223372036854775807 "));
    }
}
