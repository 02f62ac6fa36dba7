// Stand-in for Minecraft's Player: sneaking, and firing the bow, crossbow or trident as vanilla does.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    protected boolean shiftKeyDown;
    /** Where the server sends this player's packets. */
    public Consumer<Packet<?>> connection = packet -> {};

    public Player(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    @Override
    public float getEyeHeight() { return 1.62F; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    /** Lets go of the used item: a drawn bow shoots with the power of its draw. */
    public void releaseUsingItem() {
        if (useItem.is(Items.BOW)) {
            float power = getPowerForTime(useItem.getUseDuration(this) - useItemRemaining);
            if (power >= 0.1F) shoot(EntityTypes.ARROW, power * 3.0F, "entity.arrow.shoot");
        }
        stopUsingItem();
    }

    /** Fires a loaded crossbow or throws a trident. */
    public void fire() {
        if (mainHand.is(Items.CROSSBOW)) shoot(EntityTypes.ARROW, 3.15F, "item.crossbow.shoot");
        if (mainHand.is(Items.TRIDENT)) shoot(EntityTypes.TRIDENT, 2.5F, "item.trident.throw");
    }

    private void shoot(EntityType<AbstractArrow> type, float speed, String sound) {
        AbstractArrow arrow = new AbstractArrow(type, level, this);
        arrow.moveTo(getX(), getEyeY() - 0.1, getZ());
        Vec3 motion = getDeltaMovement();
        arrow.setDeltaMovement(Vec3.directionFromRotation(getXRot(), getYRot()).scale(speed)
                .add(motion.x, onGround() ? 0.0 : motion.y, motion.z));
        level.addFreshEntity(arrow);
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
