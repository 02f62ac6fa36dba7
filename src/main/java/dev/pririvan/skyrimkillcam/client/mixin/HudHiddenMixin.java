/*
 * Suppresses the HUD's render-state extraction whenever the killcam controller asks for the HUD to
 * be hidden.
 */
package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the HUD while the killcam wants it hidden.
 */
@Mixin(Hud.class)
public class HudHiddenMixin {

    /**
     * The controller is asked at the head of every call, so the HUD returns as soon as it stops
     * asking.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void killcam$hideDuringKillcam(CallbackInfo ci) {
        if (KillcamController.INSTANCE.shouldHideHud()) {
            ci.cancel();
        }
    }
}
