package dev.pririvan.skyrimkillcam.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.pririvan.skyrimkillcam.client.KillcamController;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rolls the view by the killcam's current roll angle, applied at the start of the hurt bob.
 * Nothing is applied while the roll is zero.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererRollMixin {

    /**
     * At HEAD so the roll enters the pose stack before the hurt bob's own transforms. The roll is
     * in degrees about positive Z.
     */
    @Inject(method = "bobHurt", at = @At("HEAD"))
    private void killcam$applyRoll(CameraRenderState cameraState, PoseStack poseStack, CallbackInfo ci) {
        float roll = KillcamController.INSTANCE.currentRoll();
        // Exact zero check: any nonzero roll, however small, is applied.
        if (roll != 0.0f) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
        }
    }
}
