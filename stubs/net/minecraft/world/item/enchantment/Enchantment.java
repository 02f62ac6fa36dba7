// Stand-in for Minecraft's Enchantment: a registry value with nothing the mod reads.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
