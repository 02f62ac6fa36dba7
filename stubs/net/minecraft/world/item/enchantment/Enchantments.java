// Stand-in for Minecraft's Enchantments: the keys of the enchantments the mod reads.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> POWER = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("power"));
    public static final ResourceKey<Enchantment> MULTISHOT = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("multishot"));

    private Enchantments() {}
}
