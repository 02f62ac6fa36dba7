// Stand-in for Minecraft's Camera: follows the player, first person or from behind.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final Vector3f FORWARDS = new Vector3f(0, 0, -1), UP = new Vector3f(0, 1, 0), LEFT = new Vector3f(-1, 0, 0);

    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(FORWARDS), up = new Vector3f(UP), left = new Vector3f(LEFT);
    private int matrixPropertiesDirty;

    public void setEntity(Entity entity) { this.entity = entity; }

    public void alignWithEntity(float partialTick) {
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        position = entity.getEyePosition(partialTick);
        // Only the rear view moves back, a fixed 4 blocks with no wall clipping as Minecraft has;
        // the front view stays first person here.
        if (Minecraft.getInstance().options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
            position = position.subtract(Vec3.directionFromRotation(xRot, yRot).scale(4.0));
        }
    }

    private void setRotation(float yaw, float pitch) {
        xRot = pitch;
        yRot = yaw;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0.0F);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
        matrixPropertiesDirty |= 3;
    }

    public Vec3 position() { return position; }

    public float xRot() { return xRot; }

    public float yRot() { return yRot; }

    public Quaternionf rotation() { return rotation; }
}
