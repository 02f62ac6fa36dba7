package dev.pririvan.skyrimkillcam.client.cam;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Wall safety for the camera. Walks the segment from an origin to the desired camera position in
 * small steps and reports where it first hits a solid block, so the camera can be pulled in short
 * of the wall.
 */
public final class CameraClearance {

    /** Sample resolution along the segment, in blocks. */
    private static final double STEP = 0.25;
    /** Clearance left between the clamped camera and the wall. */
    private static final double WALL_PAD = 0.2;

    private CameraClearance() {}

    /**
     * True if the segment from {@code origin} to {@code camera} is unobstructed by solid blocks.
     * Only samples after the origin are tested.
     */
    public static boolean isClear(Level level, Vec3 origin, Vec3 camera) {
        return blockedAt(level, origin, camera) < 0.0;
    }

    /**
     * The camera position to actually use: {@code camera} if the segment is clear, otherwise the
     * furthest point along it short of the first solid block.
     */
    public static Vec3 clamp(Level level, Vec3 origin, Vec3 camera) {
        double hit = blockedAt(level, origin, camera);
        if (hit < 0.0) return camera;                       // path clear: keep the full pull-back
        double length = origin.distanceTo(camera);
        if (length < 1.0e-6) return camera;
        // Back off before the wall, never behind the origin.
        double safe = Math.max(0.0, (hit * length - WALL_PAD) / length);
        return origin.lerp(camera, safe);
    }

    /**
     * Parametric distance (0..1 along from→to) just before the first solid sample, or -1 if the
     * whole segment is clear.
     */
    private static double blockedAt(Level level, Vec3 from, Vec3 to) {
        double length = from.distanceTo(to);
        if (length < 1.0e-6) return -1.0;
        // Example: 2.6 blocks gives ceil(10.4) = 11 samples about 0.24 blocks apart. There is
        // always at least one sample.
        int steps = Math.max(1, (int) Math.ceil(length / STEP));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long lastKey = Long.MIN_VALUE;
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            int x = (int) Math.floor(from.x + (to.x - from.x) * t);
            int y = (int) Math.floor(from.y + (to.y - from.y) * t);
            int z = (int) Math.floor(from.z + (to.z - from.z) * t);
            cursor.set(x, y, z);
            long key = cursor.asLong();
            // Only consecutive repeats are skipped. A cell revisited later on the path would be
            // tested again.
            if (key == lastKey) continue;                    // same cell as the last sample
            lastKey = key;
            BlockState state = level.getBlockState(cursor);
            if (state.isAir()) continue;
            // A block counts as a blocker only if it is view-blocking and also has a collision
            // shape.
            if (!state.isViewBlocking(level, cursor)) continue;
            // Blocks without a collision shape don't count as blockers.
            if (state.getCollisionShape(level, cursor).isEmpty()) continue;
            // Steps back to the previous sample. A hit on the first sample gives 0.
            return Math.max(0.0, t - 1.0 / steps);           // just before this sample
        }
        return -1.0;
    }
}
