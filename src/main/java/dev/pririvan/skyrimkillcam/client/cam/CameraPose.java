package dev.pririvan.skyrimkillcam.client.cam;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** One camera placement: where it stands, which way it faces (degrees, Minecraft's convention) and its Dutch roll. */
public record CameraPose(Vec3 pos, float yaw, float pitch, float roll) {

    /** A pose at {@code from} facing {@code target}, with no roll. */
    public static CameraPose lookAt(Vec3 from, Vec3 target) {
        return lookAt(from, target, 0.0F);
    }

    /** A pose at {@code from} facing {@code target}, rolled by {@code roll} degrees. */
    public static CameraPose lookAt(Vec3 from, Vec3 target, float roll) {
        Vec3 d = target.subtract(from);
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) Math.toDegrees(-Math.atan2(d.y, flat));
        return new CameraPose(from, yaw, pitch, roll);
    }

    /** Blends {@code a} toward {@code b} by {@code t}; yaw turns the short way round. */
    public static CameraPose lerp(CameraPose a, CameraPose b, float t) {
        return new CameraPose(a.pos.lerp(b.pos, t),
                a.yaw + Mth.wrapDegrees(b.yaw - a.yaw) * t,
                Mth.lerp(t, a.pitch, b.pitch),
                Mth.lerp(t, a.roll, b.roll));
    }

    public CameraPose withYaw(float newYaw) {
        return new CameraPose(pos, newYaw, pitch, roll);
    }
}
