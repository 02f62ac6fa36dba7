/*
 * Multiplies the pitch returned by every AbstractSoundInstance by a per-sound factor that the
 * killcam controller picks.
 */
package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lowers the pitch of sounds while the killcam plays, scaled by the controller.
 */
@Mixin(AbstractSoundInstance.class)
public class AbstractSoundInstanceMixin {

    /**
     * Runs when getPitch returns, after the vanilla value is computed, so the scale applies on top
     * of it.
     */
    @Inject(method = "getPitch", at = @At("RETURN"), cancellable = true)
    private void killcam$slowPitch(CallbackInfoReturnable<Float> cir) {
        // The double cast is needed because the mixin class does not extend the target type at
        // compile time.
        float scale = KillcamController.INSTANCE.soundPitchScale((SoundInstance) (Object) this);
        if (scale != 1.0f) {
            // Example: a vanilla pitch of 1.2 with a scale of 0.5 becomes 0.6.
            cir.setReturnValue(cir.getReturnValue() * scale);
        }
    }
}
