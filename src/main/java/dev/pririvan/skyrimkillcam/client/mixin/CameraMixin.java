/*
 * Overrides the camera's position and rotation with a pose from the killcam controller each time
 * vanilla aligns the camera to its entity. The hook reads the vanilla position and angles, asks
 * the controller for a pose, and writes the position straight into the shadowed field. It then
 * turns the rotation by the difference between the wanted and current angles. The first applied
 * pose is checked once: the resulting yaw is compared with the requested one and the outcome is
 * logged.
 */
package dev.pririvan.skyrimkillcam.client.mixin;

import dev.pririvan.skyrimkillcam.SkyrimKillcam;
import dev.pririvan.skyrimkillcam.client.KillcamController;
import dev.pririvan.skyrimkillcam.client.cam.CameraPose;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the killcam camera after vanilla aligns to the entity.
 *
 * Position is overwritten directly. Rotation is applied as a delta on the camera's quaternion:
 * yaw first in world space so it turns about the vertical, pitch second on the local axis.
 * The forward, up and left vectors are then rebuilt from the new rotation.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Unique private static final float KILLCAM$DEG_TO_RAD = (float) (Math.PI / 180.0);
    /**
     * These base axes are only read as sources for rotate, which writes into the camera's own
     * vectors, so they stay unchanged across calls.
     */
    @Unique private static final Vector3f KILLCAM$FORWARDS = new Vector3f(0, 0, -1);
    @Unique private static final Vector3f KILLCAM$UP = new Vector3f(0, 1, 0);
    @Unique private static final Vector3f KILLCAM$LEFT = new Vector3f(-1, 0, 0);

    /**
     * It is static, so the check runs once for the whole process, not once per camera.
     */
    @Unique private static boolean killcam$verified = false;

    @Shadow private Vec3 position;
    @Shadow private float xRot;
    @Shadow private float yRot;
    @Shadow private Vector3f forwards;
    @Shadow private Vector3f up;
    @Shadow private Vector3f left;
    @Shadow private int matrixPropertiesDirty;

    @Shadow public abstract Vec3 position();
    @Shadow public abstract float xRot();
    @Shadow public abstract float yRot();
    @Shadow public abstract Quaternionf rotation();

    @Inject(method = "alignWithEntity", at = @At("RETURN"))
    private void killcam$applyKillcam(float tickDelta, CallbackInfo ci) {
        KillcamController controller = KillcamController.INSTANCE;
        if (!controller.isActive()) {
            return;
        }

        // The controller receives the position and angles that alignWithEntity has just set. A
        // null pose leaves the camera as vanilla left it.
        CameraPose pose = controller.computePose(position(), yRot(), xRot(), tickDelta);
        if (pose == null) {
            return;
        }

        position = pose.pos();
        // Deltas are the wanted value minus the current value. With yRot 80 and a wanted yaw of
        // 95, yawDelta is 15, so yRot ends at exactly 95.
        killcam$addRotation(pose.pitch() - xRot(), pose.yaw() - yRot());

        // One-time check that the applied rotation actually reached the camera.
        if (!killcam$verified) {
            killcam$verified = true;
            float delivered = yRot();
            float wanted = pose.yaw();
            // wrapDegrees folds the difference into -180..180, so 179 against -179 counts as 2
            // degrees off rather than 358.
            float error = Math.abs(Mth.wrapDegrees(delivered - wanted));
            if (error > 1.0f) {
                SkyrimKillcam.LOGGER.warn("[killcam] camera rotation did not land: asked yaw={} got yaw={} (off by {} deg). "
                        + "The delta-rotation convention is wrong for this version.", wanted, delivered, error);
            } else {
                SkyrimKillcam.LOGGER.info("[killcam] camera rotation verified: asked {} got {}", wanted, delivered);
            }
        }
    }

    @Unique
    private void killcam$addRotation(float pitchDelta, float yawDelta) {
        // The shadowed angle fields are updated alongside the quaternion, so xRot() and yRot()
        // report the new angles, and the check above relies on this.
        xRot += pitchDelta;
        yRot += yawDelta;

        Quaternionf quat = rotation();
        quat.premul(new Quaternionf().rotationAxis(yawDelta * KILLCAM$DEG_TO_RAD, 0, -1, 0));
        quat.rotateAxis(pitchDelta * KILLCAM$DEG_TO_RAD, -1, 0, 0);

        KILLCAM$FORWARDS.rotate(quat, forwards);
        KILLCAM$UP.rotate(quat, up);
        KILLCAM$LEFT.rotate(quat, left);

        // ORs bits 1 and 2 into the shadowed dirty mask after the vectors change, leaving any
        // other set bits in place.
        matrixPropertiesDirty |= 3;
    }
}
