/*
 * Shows that the bar's server name is the run folder's name until config/telsavel-hudbar.json in
 * that folder sets serverName, which is read again on the next forced send.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ServerNameTest {
    @Test
    void folderNameThenConfiguredName() throws Exception {
        Game game = new Game("mondeX");
        assertTrue(game.join().contains("[HUD] mondeX · "));
        Files.createDirectories(game.folder.resolve("config"));
        // Adding 0 coins changes nothing but still acknowledges with a bar.
        Files.write(game.folder.resolve("config/telsavel-hudbar.json"),
                "{ \"serverName\" : \"Arène\" }".getBytes(StandardCharsets.UTF_8));
        // A forced send (here the ack of an admin change) reads the name again.
        assertTrue(game.run("points add coins " + game.player + " 0").contains("[HUD] Arène · "));
    }
}
