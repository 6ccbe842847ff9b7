/*
 * Starts one server in the world1 run folder for the whole class and checks three things. The
 * mod's commands and HUD payload are registered on load. The bar printed after "[HUD]" follows
 * server-side changes and the client's field_1842 option. HudState decodes its JSON leniently.
 * Every test that needs a player calls join first, so no test depends on the player another test
 * used.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.telsavel.hudbar.client.HudState;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start, the HUD bar and the fixed name of world1. */
class HudBarTest {
    /**
     * Shared by all tests of the class and created once in start, so the server keeps running
     * between tests.
     */
    private static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game("world1"); }

    @Test
    void loadsFromFabricModJson() {
        // A codec for HudPayload.ID is there only if the mod's entrypoint ran and registered the
        // payload.
        assertNotNull(PayloadTypeRegistry.playS2C().codec(HudPayload.ID));
        game.join();
        // Each name must answer the player in their own chat with a colour tag, and must not give
        // the dispatcher's "inconnue" message for an unknown command.
        for (String command : new String[]{"points", "archipoints", "competence", "competences", "comp"}) {
            String out = game.run("/" + command);
            assertTrue(out.startsWith("[" + game.player + "] <"), out);
            assertFalse(out.contains("inconnue"), out);
        }
    }

    @Test
    void barFollowsTheServerAndTheClient() {
        // For world1 the bar names the server Spawn rather than the folder name, which
        // ServerNameTest shows is the default.
        assertTrue(game.join().contains("[HUD] Spawn · Pokédollars 0 · Coins 0 · AFK 0 · Compétence 0"));
        assertTrue(game.run("points add coins " + game.player + " 7").contains("[HUD] Spawn · Pokédollars 0 · Coins 7 ·"));

        // With field_1842 set, the bar after the change is an empty "[HUD] " line, but the new
        // value is kept: one second after clearing it the bar shows 7 + 1 = 8.
        class_310.method_1551().field_1690.field_1842 = true;
        assertTrue(game.run("points add coins " + game.player + " 1").endsWith("[HUD] \n"));
        class_310.method_1551().field_1690.field_1842 = false;
        assertTrue(game.run("wait 1").contains("Coins 8 ·"));

        // Leaving clears the bar and HudState: no fresh data and 0 coins.
        assertTrue(game.run("leave " + game.player).endsWith("[HUD] \n"));
        assertFalse(HudState.fresh());
        assertEquals(0L, HudState.coins());
    }

    @Test
    void hudStateReadsMissingAndBadValuesAsNothing() {
        // A negative number is kept as is, while a string ("7"), a number too large for a long,
        // and a missing key ("sk") all read as 0.
        HudState.update("{\"pd\":-5,\"co\":\"7\",\"afk\":99999999999999999999,\"srv\":\"A\"}");
        assertEquals("A", HudState.server());
        assertEquals(-5L, HudState.dollars());
        assertEquals(0L, HudState.coins());
        assertEquals(0L, HudState.afk());
        assertEquals(0L, HudState.skill());
        // An empty object resets the server name to "" yet still counts as a fresh update.
        HudState.update("{}");
        assertEquals("", HudState.server());
        assertTrue(HudState.fresh());
    }
}
