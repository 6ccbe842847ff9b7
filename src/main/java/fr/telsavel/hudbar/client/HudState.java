/*
 * Keeps the latest HUD values from the server in static volatile fields, so a network thread can
 * write them while the render thread reads them. update pulls each key out of the JSON text by
 * substring search instead of a parser, and clear resets everything. Callers check fresh() before
 * reading the getters.
 */
package fr.telsavel.hudbar.client;

public final class HudState {
    private static volatile String server = "";
    private static volatile long dollars, coins, afk, skill;
    private static volatile boolean present; // true once a HUD payload has arrived (reset by clear)
    // L'état est conservé jusqu'à l'appel de clear().

    private HudState() {}

    public static void update(String json) {
        if (json == null) return;
        server = str(json, "srv");
        dollars = num(json, "pd");
        coins = num(json, "co");
        afk = num(json, "afk");
        skill = num(json, "sk");
        // present is written last, so a reader that sees it true also sees the values written just
        // before it.
        present = true;
    }

    public static void clear() {
        present = false;
        server = "";
        dollars = coins = afk = skill = 0L;
    }

    /** True dès qu'un payload a été reçu et n'a pas été effacé depuis. */
    public static boolean fresh() {
        return present;
    }

    public static String server() { return server; }
    public static long dollars() { return dollars; }
    public static long coins() { return coins; }
    public static long afk() { return afk; }
    public static long skill() { return skill; }

    // Clé absente : valeur string → "", numérique → 0.
    private static String str(String json, String key) {
        String needle = "\"" + key + "\":\"";
        int i = json.indexOf(needle);
        if (i < 0) return "";
        int start = i + needle.length();
        int end = json.indexOf('"', start);
        // The value ends at the next quote, so "srv":"lobby" yields lobby and "srv":"" yields an
        // empty string.
        return end > start ? json.substring(start, end) : "";
    }

    private static long num(String json, String key) {
        String needle = "\"" + key + "\":";
        int i = json.indexOf(needle);
        if (i < 0) return 0L;
        int start = i + needle.length();
        int end = start;
        while (end < json.length() && (Character.isDigit(json.charAt(end)) || json.charAt(end) == '-')) end++;
        try {
            // An empty run, for example after a space or a quote, or a value too large for a long
            // makes parsing fail, and the catch returns 0.
            return Long.parseLong(json.substring(start, end));
        } catch (Throwable t) {
            return 0L;
        }
    }
}
