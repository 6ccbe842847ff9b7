package fr.telsavel.hudbar.client.mixin;

import fr.telsavel.hudbar.client.HudBar;

import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dessine la barre du HUD DANS InGameHud, par injection directe à la fin
 * de method_1753.
 */
@Mixin(targets = "net.minecraft.class_329")
public class InGameHudBarMixin {

    /**
     * RETURN puts the bar on top of everything the vanilla HUD drew in this method.
     */
    @Inject(
        method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
        at = @At("RETURN")
    )
    private void telsavel$drawHudBar(class_332 graphics, class_9779 tickCounter, CallbackInfo ci) {
        // HudBar.render catches every Throwable, so a failure here never aborts the HUD frame.
        HudBar.render(graphics);
    }
}
