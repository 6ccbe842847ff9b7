/*
 * Checks Trainer's XP system. A table of typed lines drives play time, new biomes, harvests and
 * Cobblemon events, reading the daily total from /competence after each line. Other tests call
 * Trainer.award directly for the daily quota, each source's share, the level multiplier, and the
 * pure level curve.
 */
package fr.telsavel.hudbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TrainerTest {
    private static Game game;

    @BeforeAll
    static void start() throws Exception { game = new Game("trainer"); }

    @Test
    void xpFromPlayExplorationHarvestAndCobblemon() {
        game.join();
        // Each row gives a typed line and the daily XP after it. From the rows: a new biome gives
        // 40 after 5 s, and none for one seen before; 300 s of active play gives 2; crop gives 1
        // and stone 0; capture 8; hatch 30; fish 12; wins give 10 (WILD), 25 (NPC) and 35
        // (PLAYER), and 0 for a wild win that ended in a capture.
        String[][] steps = {
            {"wait 6", "40"},                       // minecraft:plains, first seen
            {"wait 164", "40"}, {"move 1 0 0", "40"}, {"wait 140", "42"}, // 300 s of active play
            {"biome minecraft:desert", "42"}, {"wait 5", "82"},
            {"biome minecraft:plains", "82"}, {"wait 5", "82"},   // seen before
            {"break crop", "83"}, {"break stone", "83"},
            {"capture", "91"}, {"hatch", "121"}, {"fish", "133"},
            {"win WILD", "143"}, {"win NPC", "168"}, {"win PLAYER", "203"}, {"win WILD capture", "203"},
        };
        for (String[] step : steps) {
            game.run(step[0]);
            assertTrue(game.run("/competence").contains("XP du jour : " + step[1] + " / 2000"), step[0]);
        }
        // Three new biomes take the total from 203 to 323, crossing the 310 XP for level 2 on the
        // last wait.
        game.run("biome a", "wait 5", "biome b", "wait 5", "biome c");
        assertTrue(game.run("wait 5").contains("[" + game.player + "] <yellow> ★ Niveau 2 — Dresseur débutant · +1 point de compétence (/competence)"));
        assertTrue(game.run("/competence").contains("Points disponibles : 1"));
    }

    @Test
    void dailyQuotaSourceShareAndSeveralLevels() {
        game.join();
        class_3222 p = game.client();
        // 1300 capture XP is cut to 1200, the capture share, and a second capture then gets 0.
        // Fishing's 1000 is cut to 800 because 1200 + 800 fills the day's 2000, so elevage gets 0.
        assertEquals(1200, Trainer.award(p, "capture", 1300));
        assertEquals(0, Trainer.award(p, "capture", 5));
        assertEquals(800, Trainer.award(p, "peche", 1000));
        assertEquals(0, Trainer.award(p, "elevage", 5));
        PointsStore.Entry e = PointsStore.get(p.method_5667());
        // 2000 XP lies between xpToReach(6) = 310+320+330+340+350 = 1650 and 1650 + 360 = 2010, so
        // the level is 6, with one skill point for each of the 5 levels gained.
        assertEquals(6, e.level);
        assertEquals(5, e.skill);
        assertTrue(game.run("/competence").contains("XP du jour : 2000 / 2000"));
    }

    @Test
    void multiplierScalesTheAward() {
        game.join();
        class_3222 p = game.client();
        PointsStore.Entry e = PointsStore.get(p.method_5667());
        // Puts the player exactly at level 11, where the multiplier is 1.25, so 100 becomes 125.
        e.xp = Trainer.xpToReach(11);
        PointsStore.put(p.method_5667(), e);
        assertEquals(125, Trainer.award(p, "capture", 100));
    }

    @Test
    void levelCurveAndTiers() {
        // The values fit xpForNext(n) = 300 + 10n for n ≥ 1 (310, 320, … 400 at 10), with level 0
        // treated like level 1.
        assertEquals(310, Trainer.xpForNext(0));
        assertEquals(310, Trainer.xpForNext(1));
        assertEquals(400, Trainer.xpForNext(10));
        assertEquals(0, Trainer.xpToReach(1));
        assertEquals(630, Trainer.xpToReach(3));
        // The curve stops at level 100: XP beyond it adds no level, and Long.MAX_VALUE gives 100
        // without overflowing.
        assertEquals(Trainer.xpToReach(100), Trainer.xpToReach(150));
        assertEquals(1, Trainer.levelOf(309));
        assertEquals(2, Trainer.levelOf(310));
        assertEquals(100, Trainer.levelOf(Long.MAX_VALUE));
        // The multiplier steps up at tier edges: 1.0 up to 10, 1.25 at 11, 3.0 at 90 and 3.5 at
        // 91.
        assertEquals(1.0, Trainer.multiplier(10));
        assertEquals(1.25, Trainer.multiplier(11));
        assertEquals(3.0, Trainer.multiplier(90));
        assertEquals(3.5, Trainer.multiplier(91));
    }
}
