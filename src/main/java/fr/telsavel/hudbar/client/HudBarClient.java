package fr.telsavel.hudbar.client;

import fr.telsavel.hudbar.HudPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Reçoit le payload HUD du serveur et met à jour l'état affiché
 * (serveur · argent · pièces · AFK · skill).
 */
public final class HudBarClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Each payload replaces the whole displayed state; keys missing from its JSON fall back to
        // "" or 0.
        ClientPlayNetworking.registerGlobalReceiver(HudPayload.ID, (payload, context) ->
            HudState.update(payload.json)
        );

    }

}
