// Stand-in for Minecraft's LivingEntity: health, absorption, armour, hands and the item in use.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F, absorption;
    private final Map<Holder<Attribute>, Double> attributes = new HashMap<>();
    protected ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY, useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = health; }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float absorption) { this.absorption = absorption; }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getOrDefault(attribute, 0.0); }

    public void setAttributeValue(Holder<Attribute> attribute, double value) { attributes.put(attribute, value); }

    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }

    /** Takes damage, absorption first; at zero health the entity dies and leaves the level. */
    public boolean hurt(float amount) {
        if (isInvulnerable() || isDeadOrDying()) return false;
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0.0F, health - (amount - absorbed));
        // No armour reduction or hurt cooldown is applied, and death removes the entity at once,
        // unlike Minecraft, where a dying mob stays through its death animation.
        if (health <= 0.0F) discard();
        return true;
    }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0.0F; }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    public void setMainHandItem(ItemStack stack) { mainHand = stack; }

    public ItemStack getUseItem() { return useItem; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void startUsingItem() {
        useItem = mainHand;
        useItemRemaining = mainHand.getUseDuration(this);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down past zero without finishing the use, unlike Minecraft, where reaching zero
        // completes it.
        if (isUsingItem()) useItemRemaining--;
    }
}
