/*
 * Runs at the start of every KeyMapping.isDown call and returns whatever value the killcam
 * controller gives for that key, so locked keys read as pressed or released whatever the player
 * does.
 */
package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Locks the movement keys while the killcam plays.
 */
@Mixin(KeyMapping.class)
public class KeyMappingMixin {

    @Inject(method = "isDown", at = @At("HEAD"), cancellable = true)
    private void killcam$lockMovement(CallbackInfoReturnable<Boolean> cir) {
        Boolean locked = KillcamController.INSTANCE.lockedKeyValue((KeyMapping) (Object) this);
        // Null means the controller leaves this key alone, and the normal isDown body runs.
        if (locked != null) {
            cir.setReturnValue(locked);
        }
    }
}
