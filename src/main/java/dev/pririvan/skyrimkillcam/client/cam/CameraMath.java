package dev.pririvan.skyrimkillcam.client.cam;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Small vector helpers for the killcam camera, in Minecraft's axes (yaw 0 faces +Z). */
public final class CameraMath {

    public static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private CameraMath() {}

    /** Smoothstep of {@code t}, clamped to 0..1: eases in and out. */
    public static float smooth(double t) {
        double c = Mth.clamp(t, 0.0, 1.0);
        return (float) (c * c * (3.0 - 2.0 * c));
    }

    /** The level unit vector a yaw faces. */
    public static Vec3 horizontalFromYaw(float yaw) {
        double rad = Math.toRadians(yaw);
        return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
    }

    /** The level unit vector to the right of a facing. */
    public static Vec3 rightOf(Vec3 forward) {
        Vec3 right = forward.cross(UP);
        return right.lengthSqr() < 1.0e-8 ? new Vec3(-1.0, 0.0, 0.0) : right.normalize();
    }
}
