/*
 * Cancels MouseHandler.turnPlayer before its body runs whenever the killcam controller asks for a
 * locked look, so mouse motion does not turn the player during that call.
 */
package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the mouse from turning the player while the killcam plays.
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void killcam$lockLook(CallbackInfo ci) {
        if (KillcamController.INSTANCE.shouldLockLook()) {
            ci.cancel();
        }
    }
}
