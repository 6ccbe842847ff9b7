package fr.telsavel.hudbar;

import java.time.LocalDate;
import java.time.ZoneId;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Progression dresseur : l'XP est plafonnée par jour-calendrier (Europe/Paris)
 * et par source d'activité. Monter un niveau donne 1 point de compétence
 * (dépensé avec /competence).
 */
public final class Trainer {
    public static final int MAX_LEVEL = 100;
    /** Plafond quotidien d'XP, appliqué après le multiplicateur. */
    public static final long DAILY_QUOTA = 2000;

    private Trainer() { }

    /** Plafond par source après multiplicateur : 60 % du quota quotidien. */
    private static final double SOURCE_SHARE = 0.6;

    private static final ZoneId PARIS = ZoneId.of("Europe/Paris");

    /** Coût de l'XP pour passer le niveau donné au suivant. */
    public static long xpForNext(long level) {
        // Level 0 or below costs the same as level 1: 310 XP; level 10 costs 400.
        long x = Math.max(1, level);
        return 300 + 10 * x;
    }

    /** Cumul d'XP requis pour atteindre le niveau donné (niveau 1 = 0). */
    public static long xpToReach(long level) {
        // Clamped to 1..100; e.g. level 3 needs 310 + 320 = 630 XP.
        long target = Math.max(1, Math.min(MAX_LEVEL, level));
        long total = 0;
        for (long l = 1; l < target; l++) {
            total += xpForNext(l);
        }
        return total;
    }

    public static long levelOf(long xp) {
        long lvl = 1;
        while (lvl < MAX_LEVEL && xp >= xpToReach(lvl + 1)) lvl++;
        return lvl;
    }

    /**
     * Multiplicateur de gain d'XP : palier tous les 10 niveaux (niveaux 1 à 10 = x1,
     * 11 à 20 = x1.25 … 81 à 90 = x3), puis x3.5 à partir du niveau 91.
     */
    public static double multiplier(long level) {
        if (level >= 91) return 3.5;
        // E.g. level 25 gives (25 - 1) / 10 = 2 tiers, so x1.5; levels below 1 give x1.
        int tiers = (int) Math.min(8, Math.max(0, (level - 1) / 10));
        return 1.0 + 0.25 * tiers;
    }

    public static String rank(long level) {
        if (level >= 91) return "Légende";
        if (level >= 61) return "Maître dresseur";
        if (level >= 31) return "Dresseur expert";
        if (level >= 11) return "Dresseur confirmé";
        return "Dresseur débutant";
    }

    /**
     * Attribue un montant d'XP brut à un joueur (multiplié selon son niveau, plafonné
     * au quota quotidien). Retourne l'XP réellement attribuée (0 si quota atteint).
     */
    public static long award(class_3222 player, String source, long rawAmount) {
        if (player == null || rawAmount <= 0) return 0;
        PointsStore.Entry e = PointsStore.get(player.method_5667());
        // Day boundary follows the Paris calendar, so all daily counters reset together at Paris
        // midnight.
        long today = LocalDate.now(PARIS).toEpochDay();
        if (e.dailyDay != today) {
            e.dailyDay = today;
            e.dailyXp = 0;
            e.dailyBySource.clear();
        }
        // Fills in a level of 0 before the multiplier uses it.
        if (e.level < 1) e.level = levelOf(e.xp);
        long scaled = Math.round(rawAmount * multiplier(e.level));
        long room = DAILY_QUOTA - e.dailyXp;
        long gained = Math.min(scaled, room);
        // Anti-farm : chaque activité plafonne à SOURCE_SHARE du quota du jour
        // (après multiplicateur) — variété d'activités obligatoire pour atteindre le cap.
        long cap = Math.round(DAILY_QUOTA * SOURCE_SHARE);
        long sourceToday = e.dailyBySource.containsKey(source)
                ? e.dailyBySource.get(source) : 0;
        // Takes the tighter of the daily room and the source room; e.g. 1100 already from one
        // source and 300 scaled leaves 100.
        gained = Math.min(gained, cap - sourceToday);
        if (gained <= 0) return 0;
        long oldLevel = e.level;
        e.xp += gained;
        e.dailyXp += gained;
        e.dailyBySource.put(source, sourceToday + gained);
        e.level = levelOf(e.xp);
        long gainedLevels = e.level - oldLevel;
        if (gainedLevels > 0) {
            // One skill point per level gained, including several at once.
            e.skill += gainedLevels;
        }
        PointsStore.put(player.method_5667(), e);
        // The entry is sent to the server thread as is; later local changes to it would show in
        // the announcement.
        // The message and HUD update run through HudBarMod.sync rather than directly on the
        // calling thread.
        HudBarMod.sync(() -> {
            if (gainedLevels > 0) {
                announce(player, e, gainedLevels);
            }
            HudBarMod.send(player, true);
        });
        return gained;
    }

    private static void announce(class_3222 player, PointsStore.Entry e, long gained) {
        String pts = gained > 1 ? (gained + " points de compétence") : "1 point de compétence";
        player.method_7353(class_2561.method_43470(
                "★ Niveau " + e.level + " — " + rank(e.level) + " · +" + pts + " (/competence)")
                .method_27692(class_124.field_1065), false);
    }

    /** Libellé de progression pour /competence : "XP dans le niveau / besoin". */
    public static String progress(PointsStore.Entry e) {
        long level = e.level >= 1 ? e.level : levelOf(e.xp);
        if (level >= MAX_LEVEL) {
            return "niveau maximum";
        }
        long base = xpToReach(level);
        long need = xpForNext(level);
        // Clamped at 0 in case the stored level is above what the XP reaches.
        long into = Math.max(0, e.xp - base);
        return into + " / " + need + " XP";
    }
}
