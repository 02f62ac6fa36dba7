package dev.pririvan.skyrimkillcam.client.predict;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Simulates a projectile tick by tick from its start position and velocity, in the actual world,
 * until it hits a living entity, is stopped by a block, or runs out of flight ticks. Moving
 * targets can be led by their last per-tick motion. Players are never counted as targets.
 */
public final class TrajectorySimulator {

    // Downward acceleration per tick.
    private static final double GRAVITY = 0.05;
    // Velocity multiplier per tick.
    private static final double AIR_DRAG = 0.99;
    // Padding added around each candidate's bounding box.
    private static final double HITBOX_PAD = 0.3;
    // Distance between wall samples along a segment, in blocks.
    private static final double SAMPLE_STEP = 0.35;
    // Assumed mob speed per tick, used to widen the entity search when leading targets.
    private static final double MAX_MOB_SPEED = 0.4;

    private TrajectorySimulator() {
    }

    /**
     * The shot a bow fires at the given power: speed {@code power * 3} along the look direction,
     * plus the shooter's own motion (vertical motion only while airborne).
     *
     * @param leadTickOffset ticks added to each step when leading moving targets; see {@link #simulate}
     */
    public static ShotPrediction simulateBowShot(Player shooter, float power, ProjectileProfile profile,
                                                 int leadTickOffset) {
        Vec3 start = new Vec3(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        Vec3 dir = Vec3.directionFromRotation(shooter.getXRot(), shooter.getYRot()).normalize();
        // A full draw at power 1.0 launches at 3 blocks per tick.
        Vec3 velocity = dir.scale(power * 3.0);

        Vec3 shooterMotion = shooter.getDeltaMovement();
        velocity = velocity.add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z);

        return simulate(shooter.level(), shooter, start, velocity, profile, leadTickOffset);
    }

    public static ShotPrediction simulate(Level level, Player shooter, Vec3 start, Vec3 velocity, ProjectileProfile profile) {
        return simulate(level, shooter, start, velocity, profile, 0);
    }

    /**
     * @param start             launch position
     * @param velocity          first-tick velocity, already including the shooter's own motion
     * @param leadTickOffset    ticks added to the simulated tick when moving targets are led
     */
    public static ShotPrediction simulate(Level level, Player shooter, Vec3 start, Vec3 velocity,
                                          ProjectileProfile profile, int leadTickOffset) {
        KillcamConfig cfg = KillcamConfig.get();

        Vec3 pos = start;
        Vec3 vel = velocity;

        // Ticks count from 1, so flightTicks is the tick of impact. A maxFlightTicks of 0 or less
        // returns a miss without simulating.
        for (int tick = 1; tick <= cfg.maxFlightTicks; tick++) {
            Vec3 next = pos.add(vel);

            // Terrain first: a hit on the far side of a wall is not a hit.
            double wallAt = firstWallAlong(level, pos, next);
            boolean blocked = wallAt >= 0.0;
            // Only the part actually traversed is tested for entities.
            Vec3 segmentEnd = blocked ? pos.lerp(next, wallAt) : next;

            LivingEntity best = null;
            double bestDistance = Double.MAX_VALUE;

            double lead = Mth.clamp(cfg.targetLeadFactor, 0.0, 1.0);
            int leadTicks = tick + leadTickOffset;

            // Broad phase, widened by how far a led target could have moved.
            AABB search = new AABB(pos, segmentEnd).inflate(1.0 + leadTicks * lead * MAX_MOB_SPEED);
            for (Entity candidate : level.getEntities(shooter, search, TrajectorySimulator::isCandidate)) {
                AABB box = candidate.getBoundingBox().inflate(HITBOX_PAD);
                // Shift the box along the target's current motion.
                if (lead > 0.0) {
                    box = box.move(perTickMotion(candidate).scale(leadTicks * lead));
                }
                // clip is tested from this tick's start point, so the entry nearest the segment
                // start is found.
                Optional<Vec3> hit = box.clip(pos, segmentEnd);
                if (hit.isEmpty()) {
                    continue;
                }

                // Squared distance is enough to pick the nearest; when several boxes are crossed,
                // the earliest entry wins.
                double d = pos.distanceToSqr(hit.get());
                if (d < bestDistance) {
                    bestDistance = d;
                    // isCandidate admits only LivingEntity, so the cast holds.
                    best = (LivingEntity) candidate;
                }
            }

            if (best != null) {
                // The impact speed is this tick's velocity before drag and gravity are applied.
                double speed = vel.length();
                boolean lethal = DamagePredictor.isLethal(best, speed, profile, cfg);
                return new ShotPrediction(true, best.getId(), tick, speed, lethal);
            }

            // Entities before the wall were already tested, so a blocked tick with no hit ends as
            // a miss.
            if (blocked) {
                return ShotPrediction.miss();
            }
            pos = next;

            // Drag is applied before gravity: a vertical speed of 0 becomes -0.05, and 3.0
            // horizontal becomes 2.97.
            vel = vel.scale(AIR_DRAG).subtract(0, GRAVITY, 0);
        }

        return ShotPrediction.miss();
    }

    /**
     * Fraction of the segment at which the first block with a collision shape is reached, backed
     * off by one sample step, or -1 if there is none.
     */
    private static double firstWallAlong(Level level, Vec3 from, Vec3 to) {
        double travel = to.distanceTo(from);
        // A segment this short has no wall to find.
        if (travel < 1.0e-6)
            return -1.0;

        // Example: 3.0 blocks of travel gives ceil(8.57) = 9 samples, about 0.33 blocks apart.
        int maxSteps = Math.max(1, (int) Math.ceil(travel / SAMPLE_STEP));
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        long lastKey = Long.MIN_VALUE;

        for (int step = 1; step <= maxSteps; step++) {
            // Samples start at step 1, so the start point is never tested and the last sample is
            // exactly the end point.
            double progress = (double) step / maxSteps;
            double x = from.x + (to.x - from.x) * progress;
            double y = from.y + (to.y - from.y) * progress;
            double z = from.z + (to.z - from.z) * progress;
            cell.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));

            long key = cell.asLong();
            // Only a repeat of the previous cell is skipped, which is all a straight segment
            // produces.
            if (key == lastKey)
                continue;
            lastKey = key;

            BlockState block = level.getBlockState(cell);
            if (block.isAir())
                continue;

            // Non-air blocks without a collision shape do not stop the shot.
            if (!block.getCollisionShape(level, cell).isEmpty()) {
                // Example: a wall found at progress 0.6 over 3 blocks returns 0.6 - 0.35/3 =
                // 0.483. The floor of 0 still counts as blocked.
                return Math.max(0.0, progress - SAMPLE_STEP / travel);
            }
        }

        return -1.0;
    }

    /** Movement since the previous tick. */
    private static Vec3 perTickMotion(Entity entity) {
        // Zero for a target that has not moved since the previous tick, so leading it changes
        // nothing.
        return new Vec3(entity.getX() - entity.xOld,
                entity.getY() - entity.yOld,
                entity.getZ() - entity.zOld);
    }

    /** Living, pickable, non-spectator entities other than players. */
    private static boolean isCandidate(Entity entity) {
        return entity instanceof LivingEntity living
                && living.isAlive()
                && living.isPickable()
                && !living.isSpectator()
                && !(living instanceof Player);
    }
}
