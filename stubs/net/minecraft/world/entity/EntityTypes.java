// Stand-in for Minecraft's EntityTypes: the kinds of entity the stand-in world knows.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F, MobCategory.MISC);
    public static final EntityType<AbstractArrow> ARROW = new EntityType<>(0.5F, 0.5F, MobCategory.MISC);
    public static final EntityType<AbstractArrow> TRIDENT = new EntityType<>(0.5F, 0.5F, MobCategory.MISC);
    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>(0.6F, 1.95F, MobCategory.MONSTER);
    public static final EntityType<LivingEntity> PIG = new EntityType<>(0.9F, 0.9F, MobCategory.CREATURE);
    public static final EntityType<LivingEntity> ENDER_DRAGON = new EntityType<>(16.0F, 8.0F, MobCategory.MONSTER);
    public static final EntityType<LivingEntity> WITHER = new EntityType<>(0.9F, 3.5F, MobCategory.MONSTER);
    public static final EntityType<LivingEntity> WARDEN = new EntityType<>(0.9F, 2.9F, MobCategory.MONSTER);
    /**
     * Minecraft sizes the elder guardian slightly under the 2.0 per side used here.
     */
    public static final EntityType<LivingEntity> ELDER_GUARDIAN = new EntityType<>(2.0F, 2.0F, MobCategory.MONSTER);

    private EntityTypes() {}
}
