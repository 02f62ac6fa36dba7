// Stand-in for Minecraft's Entity: position, motion, rotation and box in a level.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType<?> type;
    protected final Level level;
    private double x, y, z;
    public double xOld, yOld, zOld;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot, yRot;
    public int tickCount;
    private boolean removed, invulnerable;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        xOld = x; yOld = y; zOld = z;
        tickCount++;
    }

    public int getId() { return id; }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xOld, x), Mth.lerp(partialTick, yOld, y), Mth.lerp(partialTick, zOld, z));
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Places the entity without interpolating from where it was. */
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xOld = x; yOld = y; zOld = z;
    }

    public float getEyeHeight() { return type.height * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0, getEyeHeight(), 0); }

    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double w = type.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public void setRot(float yaw, float pitch) { yRot = yaw; xRot = Mth.clamp(pitch, -90.0F, 90.0F); }

    /**
     * Ignores partialTick and returns the current pitch, unlike Minecraft, which interpolates from
     * the previous tick's rotation; getViewYRot below does the same.
     */
    public float getViewXRot(float partialTick) { return xRot; }

    public float getViewYRot(float partialTick) { return yRot; }

    /** Turns by a mouse movement, scaled as Minecraft scales it. */
    public void turn(double dx, double dy) { setRot(yRot + (float) dx * 0.15F, xRot + (float) dy * 0.15F); }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isAlive() { return !removed; }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    /**
     * Always true in this stub, unlike Minecraft, where it reflects whether the entity rests on a
     * block.
     */
    public boolean onGround() { return true; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
}
