/*
 * Carries one JSON string from server to client on the channel that ID names. CODEC writes the
 * string with the json() accessor and rebuilds the payload through the constructor.
 */
package fr.telsavel.hudbar;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Single payload: a minimal JSON snapshot {srv, pd, co, afk, sk}. */
public final class HudPayload implements class_8710 {

    /** Channel {@code telsavel:hudbar}. */
    public static final class_2960 CHAN = class_2960.method_60654("telsavel:hudbar");
    public static final class_9154<HudPayload> ID = new class_9154<>(CHAN);

    public static final class_9139<class_9129, HudPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, HudPayload::json, HudPayload::new);

    public final String json;

    /**
     * A null argument becomes "{}", so json is never null when it is encoded.
     */
    public HudPayload(String v) { this.json = v == null ? "{}" : v; }

    public String json() { return json; }

    /**
     * Returns ID, which ties each instance to its registered channel.
     */
    @Override public class_9154<? extends class_8710> method_56479() { return ID; }
}
