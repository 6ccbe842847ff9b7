/*
 * Checks that the points file at a fixed path can be shared with another process, with the test
 * editing the JSON directly as that process. A changed entry is read back once its modification
 * time moves and two seconds pass. Writes keep entries this process never made. A write for a
 * second player keeps another process's newer value for the first. A file that no longer parses is
 * left alone instead of being overwritten.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

/** The shared points file that PointsStore names. */
class PointsStoreTest {
    /**
     * A fixed absolute path outside the Game's temp folder, so entries from earlier runs remain;
     * the test only reads the entries it creates.
     */
    private static final Path FILE = Paths.get("/home/cobblemon/shared/telsavel-points.json");

    @Test
    void sharedWithAnotherProcess() throws Exception {
        Game game = new Game("store");
        game.join();
        // Entries in the players object are keyed by the player's UUID string.
        String uuid = game.client().method_5667().toString();
        game.run("points add coins " + game.player + " 5");
        assertEquals(5, players().getAsJsonObject(uuid).get("coins").getAsLong());

        // Another process changes this entry and adds its own.
        JsonObject root = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        root.getAsJsonObject("players").getAsJsonObject(uuid).addProperty("coins", 42);
        String other = UUID.randomUUID().toString();
        JsonObject entry = new JsonObject();
        entry.addProperty("coins", 9);
        root.getAsJsonObject("players").add(other, entry);
        // Moves the stamp one second past the old one so that the edit shows as a change even if
        // the write kept the same time.
        FileTime before = Files.getLastModifiedTime(FILE);
        Files.writeString(FILE, root.toString(), StandardCharsets.UTF_8);
        Files.setLastModifiedTime(FILE, FileTime.fromMillis(before.toMillis() + 1000));
        Thread.sleep(2100); // the file is looked at every 2 s at most

        // 42 comes from the edited file, not from the 5 this process wrote.
        assertTrue(game.run("/points").contains("Coins : 42 "));
        // 42 + 1 = 43 is written, and the other process's entry keeps its 9.
        game.run("points add coins " + game.player + " 1");
        assertEquals(43, players().getAsJsonObject(uuid).get("coins").getAsLong());
        assertEquals(9, players().getAsJsonObject(other).get("coins").getAsLong());

        // Another process changes this entry just before this one writes a second player's.
        String second = "Q" + UUID.randomUUID().toString().substring(0, 8);
        // A second player gives this process a different entry to write, while the first player's
        // entry is edited underneath it.
        game.run("join " + second);
        root = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        root.getAsJsonObject("players").getAsJsonObject(uuid).addProperty("coins", 50);
        // No stamp bump and no wait before the write, yet the write for the second player must
        // keep the 50.
        Files.writeString(FILE, root.toString(), StandardCharsets.UTF_8);
        game.run("points add coins " + second + " 1");
        Thread.sleep(2100);
        assertTrue(game.run("/points").contains("Coins : 50 "));

        // A file that no longer parses is left as it is, not replaced by this process's players.
        String valid = Files.readString(FILE);
        // The trailing " x" makes the JSON invalid before this process writes again.
        Files.writeString(FILE, valid + " x", StandardCharsets.UTF_8);
        game.run("points add coins " + second + " 1");
        String after = Files.readString(FILE);
        // The valid text goes back before the assert, so a failing check does not leave a broken
        // shared file.
        Files.writeString(FILE, valid, StandardCharsets.UTF_8);
        assertTrue(after.contains(other));
    }

    private static JsonObject players() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().getAsJsonObject("players");
    }
}
