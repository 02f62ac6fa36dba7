package dev.pririvan.skyrimkillcam.client.predict;

import dev.pririvan.skyrimkillcam.KillcamConfig;
import dev.pririvan.skyrimkillcam.SkyrimKillcam;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * Reads the weapon enchantments that matter to shot prediction, looked up through the level's
 * enchantment registry.
 */
public final class EnchantmentReader {

    /**
     * Shared by all calls so a failing Power lookup is logged only once per run.
     */
    private static boolean warned = false;

    private EnchantmentReader() {
    }

    /**
     * The stack's Power level, never below the configured level. Uses the configured level when
     * reading is disabled, the stack is empty, or the lookup fails (warning once).
     */
    public static int powerLevel(Level level, ItemStack stack) {
        KillcamConfig cfg = KillcamConfig.get();
        if (!cfg.readEnchantments || stack.isEmpty()) {
            return cfg.assumedPowerLevel;
        }

        try {
            // Both lookups throw when the registry or entry is missing; the catch below turns that
            // into the configured level.
            Holder<Enchantment> power = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.POWER);
            return Math.max(cfg.assumedPowerLevel, EnchantmentHelper.getItemEnchantmentLevel(power, stack));
        } catch (Exception e) {
            if (!warned) {
                warned = true;
                SkyrimKillcam.LOGGER.warn("[killcam] could not read Power level, falling back to config", e);
            }
            return cfg.assumedPowerLevel;
        }
    }

    /** Whether the stack has Multishot; false for an empty stack or a failed lookup. */
    public static boolean hasMultishot(Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        try {
            Holder<Enchantment> multishot = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.MULTISHOT);
            return EnchantmentHelper.getItemEnchantmentLevel(multishot, stack) > 0;
        } catch (Exception e) {
            // Unlike powerLevel, a failed lookup here is not logged.
            return false;
        }
    }

    /**
     * Adds Power's bonus of 0.5 per level plus 0.5 to the base damage.
     * Returns the base unchanged for {@code powerLevel <= 0}.
     */
    public static double applyPower(double baseDamage, int powerLevel) {
        // Example: base 2.0 with Power 3 gives 2.0 + 1.5 + 0.5 = 4.0; Power 1 adds 1.0.
        return powerLevel > 0 ? baseDamage + 0.5 * powerLevel + 0.5 : baseDamage;
    }
}
