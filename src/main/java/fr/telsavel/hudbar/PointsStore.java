/*
 * Keeps each player's balances, trainer progress and purchased levels in a JSON file shared by
 * several processes, with an in-memory cache in front of it. Reads go through get, which first
 * calls reloadIfChanged to pull in entries other processes have written since the last check.
 * Writes go through put, which marks the key dirty until flush merges the dirty entries into the
 * file. The file is re-read under a file lock before each write, so entries owned by other
 * processes are kept. All public methods synchronize on the class, and that guards DATA, DIRTY and
 * the timestamps.
 */
package fr.telsavel.hudbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PointsStore {
    /**
     * A mutable record for one player; the store only ever hands out or keeps copies of it, so a
     * caller's instance never aliases the cache.
     */
    public static final class Entry {
        public long coins;          // solde de pièces
        public long afk;            // solde points d'AFK
        public long skill;          // solde points de compétence
        public long afkSeconds;
        public long xp;             // XP dresseur
        public long level;          // niveau dresseur (0 = à recalculer depuis l'XP)
        public long dailyXp;        // XP gagnée aujourd'hui (plafond quotidien)
        public long dailyDay;       // jour-calendrier du comptage (Europe/Paris)
        public final Map<String, Long> dailyBySource = new HashMap<>(); // XP du jour par type d'activité (anti-farm)
        public final Set<String> biomes = new HashSet<>();
        public long reachLevel;     // compétences achetées, de 0 à 5 niveaux
        public long speedLevel;

        /**
         * Builds a new map and set for the copy, so changing the copy's daily sources or biomes
         * leaves the original unchanged.
         */
        Entry copy() {
            Entry e = new Entry();
            e.coins = coins; e.afk = afk; e.skill = skill; e.afkSeconds = afkSeconds;
            e.xp = xp; e.level = level; e.dailyXp = dailyXp; e.dailyDay = dailyDay;
            e.dailyBySource.putAll(dailyBySource); e.biomes.addAll(biomes);
            e.reachLevel = reachLevel; e.speedLevel = speedLevel;
            return e;
        }
    }

    /**
     * The lock is a separate file, so it stays the same file while write replaces FILE through a
     * move.
     */
    private static final Path FILE = Paths.get("/home/cobblemon/shared/telsavel-points.json");
    private static final Path LOCK = Paths.get("/home/cobblemon/shared/telsavel-points.lock");
    private static final long RELOAD_INTERVAL_MS = 2000L;
    private static final long WRITE_INTERVAL_MS = 5000L;
    /**
     * DATA is keyed by the UUID string. DIRTY holds the keys changed locally whose values have not
     * yet reached the file.
     */
    private static final Map<String, Entry> DATA = new HashMap<>();
    private static final Set<String> DIRTY = new HashSet<>();
    private static long lastReloadCheck = 0L;
    /**
     * -1 never equals a real modification time, so the first check after startup always reads the
     * file.
     */
    private static long lastSeenMtime = -1L;
    private static long lastWrite = 0L;

    private PointsStore() { }

    /**
     * A player with no entry gets a blank one cached but not marked dirty, so it is only written
     * after a later put.
     */
    public static synchronized Entry get(UUID uuid) {
        reloadIfChanged();
        String key = uuid.toString();
        Entry entry = DATA.get(key);
        if (entry == null) {
            entry = new Entry();
            DATA.put(key, entry);
        }
        return entry.copy();
    }

    public static synchronized void put(UUID uuid, Entry entry) {
        String key = uuid.toString();
        // A copy is stored, so the caller may keep changing its entry without affecting the cache
        // until it calls put again.
        DATA.put(key, entry.copy());
        DIRTY.add(key);
    }

    /**
     * The new value is clamped by apply; for example, coins 30 with delta -50 gives -20, which is
     * stored and returned as 0.
     */
    public static synchronized long add(UUID uuid, String currency, long delta) {
        Entry entry = get(uuid);
        long next = get(entry, currency) + delta;
        next = apply(entry, currency, next);
        put(uuid, entry);
        return next;
    }

    public static synchronized long set(UUID uuid, String currency, long value) {
        Entry entry = get(uuid);
        value = apply(entry, currency, value);
        put(uuid, entry);
        return value;
    }

    /**
     * Any currency other than "coins" or "afk" reads and writes the skill balance.
     */
    private static long get(Entry entry, String currency) {
        if ("coins".equals(currency)) return entry.coins;
        if ("afk".equals(currency)) return entry.afk;
        return entry.skill;
    }

    private static long apply(Entry entry, String currency, long value) {
        value = Math.max(0L, value);
        if ("coins".equals(currency)) entry.coins = value;
        else if ("afk".equals(currency)) entry.afk = value;
        else entry.skill = value;
        return value;
    }

    private static void reloadIfChanged() {
        long now = System.currentTimeMillis();
        // Checks the file at most once per interval; for example, a call 1500 ms after the last
        // check returns at once, and one 2000 ms after it looks at the modification time.
        if (now - lastReloadCheck < RELOAD_INTERVAL_MS) {
            return;
        }
        lastReloadCheck = now;
        try {
            if (!Files.isReadable(FILE)) return;
            long mtime = Files.getLastModifiedTime(FILE).toMillis();
            if (mtime == lastSeenMtime) {
                return;
            }
            // The time is recorded before reading, so a file left unchanged is not parsed again.
            lastSeenMtime = mtime;
            for (Map.Entry<String, Entry> e : read().entrySet()) {
                // Dirty keys keep their local value, so unsaved changes are not lost to an older
                // value on disk.
                if (!DIRTY.contains(e.getKey())) {
                    DATA.put(e.getKey(), e.getValue());
                }
            }
        } catch (Throwable ignored) { }
    }

    /**
     * force skips the time throttle but not the empty-DIRTY check.
     */
    public static synchronized void flush(boolean force) {
        if (DIRTY.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!force && now - lastWrite < WRITE_INTERVAL_MS) {
            return;
        }
        // The time is taken before the attempt, so after a failure a non-forced flush still waits
        // a full interval.
        lastWrite = now;

        RandomAccessFile lockFile = null;
        FileLock lock = null;
        try {
            Files.createDirectories(FILE.getParent());
            lockFile = new RandomAccessFile(LOCK.toFile(), "rw");
            // Blocks until any other process holding the lock releases it, so the read-merge-write
            // below does not interleave with theirs.
            lock = lockFile.getChannel().lock();
            // If this read throws, the catch skips the write and DIRTY is kept, so the entries are
            // retried on the next flush.
            Map<String, Entry> merged = read();
            for (String key : DIRTY) {
                Entry e = DATA.get(key);
                if (e != null) {
                    merged.put(key, e);
                }
            }
            write(merged);
            // The cache takes the other processes' entries too, as the mtime below skips their
            // reload.
            DATA.putAll(merged);
            DIRTY.clear();
            // Records the time of this process's own write, so the next reload does not re-read
            // it.
            lastSeenMtime = Files.getLastModifiedTime(FILE).toMillis();
        } catch (Throwable ignored) {
        } finally {
            try { if (lock != null) lock.release(); } catch (Throwable ignored) { }
            try { if (lockFile != null) lockFile.close(); } catch (Throwable ignored) { }
        }
    }

    /**
     * A missing file gives an empty map; a file that can't be read or parsed throws, so flush
     * never writes over the players it could not read.
     */
    private static Map<String, Entry> read() {
        Map<String, Entry> out = new HashMap<>();
        try {
            if (Files.notExists(FILE)) return out;
            String txt = new String(Files.readAllBytes(FILE), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(txt);
            // A root that is not an object, or that has no "players" object, gives an empty map.
            if (!parsed.isJsonObject()) return out;
            JsonObject root = parsed.getAsJsonObject();
            JsonObject players = root.getAsJsonObject("players");
            if (players == null) return out;

            for (Map.Entry<String, JsonElement> e : players.entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                JsonObject obj = e.getValue().getAsJsonObject();
                Entry row = new Entry();
                row.coins = num(obj, "coins");
                row.afk = num(obj, "afk");
                row.skill = num(obj, "skill");
                row.afkSeconds = num(obj, "afkSeconds");
                row.xp = num(obj, "xp");
                row.level = num(obj, "level");
                row.dailyXp = num(obj, "dailyXp");
                row.dailyDay = num(obj, "dailyDay");
                row.reachLevel = num(obj, "reachLevel");
                row.speedLevel = num(obj, "speedLevel");
                JsonElement sources = obj.get("dailyBySource");
                if (sources != null && sources.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> s : sources.getAsJsonObject().entrySet()) {
                        row.dailyBySource.put(s.getKey(), num(sources.getAsJsonObject(), s.getKey()));
                    }
                }
                JsonElement b = obj.get("biomes");
                if (b != null && b.isJsonArray()) {
                    for (JsonElement x : b.getAsJsonArray()) {
                        // Array items that are not strings are skipped one by one instead of
                        // dropping the whole list.
                        try { row.biomes.add(x.getAsString()); } catch (Throwable ignored) { }
                    }
                }
                out.put(e.getKey(), row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /**
     * Missing, null or non-numeric values give 0, and negatives are clamped; for example, -5
     * becomes 0.
     */
    private static long num(JsonObject obj, String key) {
        try {
            JsonElement el = obj.get(key);
            return el == null || el.isJsonNull() ? 0L : Math.max(0L, el.getAsLong());
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    private static void write(Map<String, Entry> merged) throws Exception {
        JsonObject players = new JsonObject();
        for (Map.Entry<String, Entry> e : merged.entrySet()) {
            Entry row = e.getValue();
            JsonObject obj = new JsonObject();
            obj.addProperty("coins", row.coins);
            obj.addProperty("afk", row.afk);
            obj.addProperty("skill", row.skill);
            obj.addProperty("afkSeconds", row.afkSeconds);
            obj.addProperty("xp", row.xp);
            obj.addProperty("level", row.level);
            obj.addProperty("dailyXp", row.dailyXp);
            obj.addProperty("dailyDay", row.dailyDay);
            obj.addProperty("reachLevel", row.reachLevel);
            obj.addProperty("speedLevel", row.speedLevel);
            JsonObject sources = new JsonObject();
            for (Map.Entry<String, Long> s : row.dailyBySource.entrySet()) {
                sources.addProperty(s.getKey(), s.getValue());
            }
            obj.add("dailyBySource", sources);
            JsonArray b = new JsonArray();
            for (String x : row.biomes) b.add(x);
            obj.add("biomes", b);
            players.add(e.getKey(), obj);
        }
        JsonObject root = new JsonObject();
        root.add("players", players);

        // The full JSON is written to a sibling temp file first and then moved over FILE, so the
        // data file is never left partly written by this step.
        Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
        Files.write(tmp, root.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
    }
}
