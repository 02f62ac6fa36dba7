// Stand-in for Minecraft's AbstractArrow (arrows and thrown tridents): flies with drag and gravity
// and hits the first mob box or block on its way.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Optional;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AbstractArrow extends Entity {
    private final Entity owner;
    private boolean inGround;

    public AbstractArrow(EntityType<AbstractArrow> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner;
    }

    public Entity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        Vec3 from = position(), velocity = getDeltaMovement();
        Vec3 wall = level.clipBlocks(from, from.add(velocity));
        Vec3 to = wall != null ? wall : from.add(velocity);

        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.getEntities(this, new AABB(from, to).inflate(1.0), en -> en != owner && en instanceof LivingEntity l && l.isAlive())) {
            Optional<Vec3> at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                hit = (LivingEntity) e;
            }
        }
        if (hit != null) {
            float damage = getType() == EntityTypes.TRIDENT ? 8.0F : (float) Math.ceil(velocity.length() * 2.0);
            hit.hurt(damage);
            level.playSound(null, hit.getX(), hit.getY(), hit.getZ(), "entity.arrow.hit", SoundSource.PLAYERS, 1.0F, 1.0F);
            // Tridents are removed on hit too, unlike Minecraft, where a thrown trident bounces
            // off its target, stays in the level and plays its own hit sound.
            discard();
            return;
        }
        setPos(to.x, to.y, to.z);
        if (wall != null) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
            level.playSound(null, to.x, to.y, to.z, "entity.arrow.hit", SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            setDeltaMovement(velocity.scale(0.99).subtract(0.0, 0.05, 0.0));
        }
    }
}
