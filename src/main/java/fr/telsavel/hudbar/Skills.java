/*
 * Turns a player's purchased reach and speed levels into attribute modifiers and provides the
 * /competence commands that show progress or spend skill points. The purchase command updates the
 * store, flushes it at once, reapplies the modifiers and refreshes the HUD, in that order. apply
 * always reads the levels from PointsStore, not from the caller, so the store has to be updated
 * before it runs.
 */
package fr.telsavel.hudbar;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Compétences : portée et vitesse de déplacement, chacune de 0 à 5 niveaux
 * achetés contre 1 point de compétence, appliquées via des modificateurs d'attribut.
 */
public final class Skills {
    public static final int MAX_REACH = 5;        // 5 niveaux * +0.5 = +2.5 blocs
    public static final int MAX_SPEED = 5;        // 5 niveaux * +3 % = +15 %
    private static final double REACH_PER_LEVEL = 0.5;
    private static final double SPEED_PER_LEVEL = 0.03;

    /**
     * Fixed identifiers let set find and remove the previous modifier before adding a new one.
     */
    private static final class_2960 ID_BLOCK_REACH =
            class_2960.method_60654("telsavel:comp_block_reach");
    private static final class_2960 ID_ENTITY_REACH =
            class_2960.method_60654("telsavel:comp_entity_reach");
    private static final class_2960 ID_SPEED =
            class_2960.method_60654("telsavel:comp_speed");

    private Skills() { }

    /** Applique le bonus correspondant au niveau de l'entrée (portée + vitesse). */
    public static void apply(class_3222 player) {
        if (player == null) return;
        PointsStore.Entry e = PointsStore.get(player.method_5667());
        // Levels above the maximum are capped; for example, a stored reach level of 7 gives 5 ×
        // 0.5 = 2.5.
        double reach = REACH_PER_LEVEL * Math.min(MAX_REACH, e.reachLevel);
        double speed = SPEED_PER_LEVEL * Math.min(MAX_SPEED, e.speedLevel);
        // Portée : bonus additif sur les portées de blocs et d'entités.
        set(player, class_5134.field_47758, ID_BLOCK_REACH, reach, class_1322.class_1323.field_6328);
        set(player, class_5134.field_47759, ID_ENTITY_REACH, reach, class_1322.class_1323.field_6328);
        // Vitesse : bonus proportionnel à la valeur de base.
        set(player, class_5134.field_23719, ID_SPEED, speed, class_1322.class_1323.field_6330);
    }

    /** Remplace le modificateur identifié par id (aucun si la valeur vaut 0). */
    private static void set(class_3222 player, class_6880<?> attribute, class_2960 id,
            double value, class_1322.class_1323 op) {
        try {
            class_1324 instance = player.method_5996(attribute);
            if (instance == null) return;
            // Removing the modifier first keeps repeated apply calls from stacking bonuses; with a
            // value of 0, no modifier is left.
            instance.method_6200(id);
            if (value != 0.0) {
                instance.method_26837(new class_1322(id, value, op));
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Each of the three aliases gets its own tree: the bare alias shows the summary, and "portee"
     * and "vitesse" buy a level.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        String[] aliases = new String[]{"competence", "competences", "comp"};
        for (String alias : aliases) {
            LiteralArgumentBuilder<class_2168> root = class_2170.method_9247(alias)
                    .executes(ctx -> show(ctx));
            root.then(class_2170.method_9247("portee")
                    .executes(ctx -> buy(ctx, true)));
            root.then(class_2170.method_9247("vitesse")
                    .executes(ctx -> buy(ctx, false)));
            dispatcher.register(root);
        }
    }

    private static int show(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        PointsStore.Entry e = PointsStore.get(player.method_5667());
        // A stored level of 0 means it has not been computed yet, so it is derived from the XP.
        long level = e.level >= 1 ? e.level : Trainer.levelOf(e.xp);
        line(player, "★ Dresseur niveau " + level + " — " + Trainer.rank(level) + " (" + Trainer.progress(e) + ")", class_124.field_1065);
        line(player, "Points disponibles : " + e.skill, class_124.field_1060);
        // fmt prints one decimal with a dot whatever the server locale; for example, level 3 shows
        // "+1.5".
        line(player, "Portée " + Math.min(MAX_REACH, e.reachLevel) + "/" + MAX_REACH
                + " (+" + fmt(REACH_PER_LEVEL * Math.min(MAX_REACH, e.reachLevel)) + " bloc) — /competence portee", class_124.field_1075);
        // Rounding turns a product such as 0.03 × 5 × 100 into a whole percentage, here 15.
        line(player, "Vitesse " + Math.min(MAX_SPEED, e.speedLevel) + "/" + MAX_SPEED
                + " (+" + Math.round(SPEED_PER_LEVEL * Math.min(MAX_SPEED, e.speedLevel) * 100) + " %) — /competence vitesse", class_124.field_1075);
        line(player, "XP du jour : " + e.dailyXp + " / " + Trainer.DAILY_QUOTA, class_124.field_1080);
        return 1;
    }

    private static int buy(CommandContext<class_2168> ctx, boolean portee) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        PointsStore.Entry e = PointsStore.get(player.method_5667());
        long level = portee ? e.reachLevel : e.speedLevel;
        long max = portee ? MAX_REACH : MAX_SPEED;
        String label = portee ? "Portée" : "Vitesse";
        // The cap is checked before the balance, so a maxed skill reports the cap even when no
        // points are left.
        if (level >= max) {
            line(player, label + " déjà au maximum (" + max + "/" + max + ").", class_124.field_1061);
            return 0;
        }
        if (e.skill < 1) {
            line(player, "Pas assez de points de compétence — gagne des niveaux dresseur.", class_124.field_1061);
            return 0;
        }
        // Example: reach level 4 with 2 points becomes level 5 with 1 point; a further purchase is
        // refused at the cap.
        e.skill -= 1;
        if (portee) {
            e.reachLevel = level + 1;
        } else {
            e.speedLevel = level + 1;
        }
        // put must come before apply, because apply reads the levels from the store. The forced
        // flush writes the purchase to the file at once.
        PointsStore.put(player.method_5667(), e);
        PointsStore.flush(true);
        apply(player);
        HudBarMod.send(player, true);
        line(player, label + " améliorée : " + (level + 1) + "/" + max + " · points restants : " + e.skill, class_124.field_1060);
        return 1;
    }

    private static void line(class_3222 player, String message, class_124 color) {
        player.method_7353(class_2561.method_43470(message).method_27692(color), false);
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
