package fr.telsavel.hudbar;

/**
 * Reads the Cobbledollars balance of a player WITHOUT a compile-time
 * dependency on the CobbleDollars mod, via reflection on its public
 * extension: {@code fr.harmex.cobbledollars.common.utils.extensions
 * .PlayerExtensionKt#getCobbleDollars(PlayerEntity)}.
 * Any failure (Cobbledollars absent, API changed) yields 0 and stops retrying.
 */
public final class Dollars {

    private static final String EXT = "fr.harmex.cobbledollars.common.utils.extensions.PlayerExtensionKt";

    private static java.lang.reflect.Method getter;
    private static boolean unavailable = false;

    private Dollars() {}

    public static long of(net.minecraft.class_3222 player) {
        if (unavailable || player == null) return 0L;
        try {
            if (getter == null) {
                Class<?> k = Class.forName(EXT);
                // The lookup runs once and the Method is cached; the parameter type must be
                // class_1657, not class_3222.
                getter = k.getMethod("getCobbleDollars", net.minecraft.class_1657.class);
            }
            Object v = getter.invoke(null, player);
            if (v instanceof java.math.BigInteger) {
                java.math.BigInteger b = (java.math.BigInteger) v;
                // Balances needing more than 62 bits are clamped to Long.MAX_VALUE so longValue
                // never wraps a huge BigInteger into a wrong or negative value.
                return b.bitLength() > 62 ? Long.MAX_VALUE : b.longValue();
            }
            if (v instanceof Number) return ((Number) v).longValue();
            return 0L;
        } catch (Throwable t) {
            // Set once on the first failure; every later call returns 0 without retrying the
            // lookup or the invoke.
            unavailable = true;
            return 0L;
        }
    }
}
