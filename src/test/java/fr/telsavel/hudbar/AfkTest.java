package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AfkTest {
    @Test
    void pointAfter180IdleSecondsThenEach600AndMovesStartOver() throws Exception {
        Game game = new Game("afk");
        game.join();
        // The first second only records where the player stands; 179 more idle seconds of grace.
        assertTrue(game.run("wait 779", "/points").contains("Points AFK : 0 "));
        // The 780th idle second gives the first point: 1 recording second, 179 of grace, then 600
        // AFK seconds.
        assertTrue(game.run("wait 1", "/points").contains("Points AFK : 1 "));
        // Stands at 2 0 0 first, so the next move changes only the look.
        game.run("move 2 0 0", "wait 179");
        // A look alone starts it over too: 599 AFK seconds after it, not yet a point.
        assertTrue(game.run("move 2 0 0 45 0", "wait 779", "/points").contains("Points AFK : 1 "));
        assertTrue(game.run("wait 1", "/points").contains("Points AFK : 2 "));
    }
}
