// Stand-in for Minecraft's ItemStack: an item with its enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;
    private final Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }

    /**
     * No count is kept, so only air is empty; Minecraft also treats a zero count as empty.
     */
    public boolean isEmpty() { return item == Items.AIR; }

    public boolean is(Item other) { return item == other; }

    public int getUseDuration(LivingEntity user) { return item.useDuration; }

    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.put(enchantment, level); }

    public Map<Holder<Enchantment>, Integer> getEnchantments() { return enchantments; }
}
