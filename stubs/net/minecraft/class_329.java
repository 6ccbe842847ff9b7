// Stand-in for Minecraft's InGameHud (class_329): draws nothing itself, then runs the mixins injected at its RETURN.
package net.minecraft;

import net.fabricmc.loader.Host;

public class class_329 {
    public void method_1753(class_332 context, class_9779 tickCounter) {
        Host.inject(this, "method_1753", "(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", "RETURN", context, tickCounter);
    }
}
