// Stand-in for Cobblemon's CobblemonEvents: the four events the mod subscribes to, and their event objects.
package com.cobblemon.mod.common.api.events;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.reactive.Observable;
import net.minecraft.class_1536;
import net.minecraft.class_3222;

public final class CobblemonEvents {
    public static final Observable<PlayerEvent> POKEMON_CAPTURED = new Observable<>();
    public static final Observable<BattleVictoryEvent> BATTLE_VICTORY = new Observable<>();
    public static final Observable<PlayerEvent> HATCH_EGG_POST = new Observable<>();
    public static final Observable<BobberEvent> BOBBER_SPAWN_POKEMON_POST = new Observable<>();

    private CobblemonEvents() { }

    public enum ActorType { PLAYER, NPC, WILD }

    /** A capture or a hatch, by a player. */
    public static final class PlayerEvent {
        private final class_3222 player;
        /**
         * Only the player is kept; Cobblemon's capture and hatch events are separate classes that
         * also carry the Pokémon or the egg.
         */
        public PlayerEvent(class_3222 player) { this.player = player; }
        public class_3222 getPlayer() { return player; }
    }

    public static final class BattleActor {
        private final ActorType type;
        private final UUID uuid;
        public BattleActor(ActorType type, UUID uuid) { this.type = type; this.uuid = uuid; }
        public ActorType getType() { return type; }
        public UUID getUuid() { return uuid; }
    }

    public static final class BattleVictoryEvent {
        private final boolean wasWildCapture;
        private final List<BattleActor> winners, losers;
        public BattleVictoryEvent(boolean wasWildCapture, List<BattleActor> winners, List<BattleActor> losers) {
            this.wasWildCapture = wasWildCapture; this.winners = winners; this.losers = losers;
        }
        public boolean getWasWildCapture() { return wasWildCapture; }
        public List<BattleActor> getWinners() { return winners; }
        public List<BattleActor> getLosers() { return losers; }
    }

    /** A Pokémon bit the line of this bobber. */
    public static final class BobberEvent {
        private final class_1536 bobber;
        public BobberEvent(class_1536 bobber) { this.bobber = bobber; }
        public class_1536 getBobber() { return bobber; }
    }
}
