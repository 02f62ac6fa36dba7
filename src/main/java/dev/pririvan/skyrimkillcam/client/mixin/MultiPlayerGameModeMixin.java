package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds a qualifying bow shot at release so the draw shot can play; the controller releases it
 * itself when the draw is done.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {

    @Inject(method = "releaseUsingItem", at = @At("HEAD"), cancellable = true)
    private void killcam$holdRelease(Player player, CallbackInfo ci) {
        if (KillcamController.INSTANCE.interceptRelease(player)) {
            ci.cancel();
        }
    }
}
