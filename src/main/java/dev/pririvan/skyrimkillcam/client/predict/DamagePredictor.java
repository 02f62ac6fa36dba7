/*
 * Estimates whether a projectile hit kills its target by comparing armour-reduced damage,
 * multiplied by a safety factor, against health plus absorption.
 */
package dev.pririvan.skyrimkillcam.client.predict;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Predicts whether a projectile hit would kill its target, from the projectile's damage, the
 * target's armour, and its health plus absorption.
 */
public final class DamagePredictor {

    private DamagePredictor() {
    }

    public static boolean isLethal(LivingEntity target, double speed, ProjectileProfile profile, KillcamConfig cfg) {
        // An invulnerable target is never predicted lethal, whatever the damage.
        if (target.isInvulnerable()) {
            return false;
        }

        // Speed-scaled damage is capped at 2048 and rounded up: speed 2.9 with base 2.0 gives 5.8,
        // so 6.
        double raw = profile.velocityScaled()
                ? Math.ceil(Mth.clamp(speed * profile.baseDamage(), 0.0, 2048.0))
                : profile.baseDamage();

        double effective = afterArmour(target, raw) * cfg.damageSafetyFactor;
        double pool = target.getHealth() + target.getAbsorptionAmount();
        // Damage exactly equal to the pool counts as lethal.
        return effective >= pool;
    }

    // Damage left after armour and armour toughness.
    private static double afterArmour(LivingEntity target, double damage) {
        double armour = target.getArmorValue();
        if (armour <= 0.0) {
            return damage;
        }

        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        double toughnessDivisor = 2.0 + toughness / 4.0;
        double effectiveArmour = Mth.clamp(armour - damage / toughnessDivisor, armour * 0.2, 20.0);
        // Example: 6 damage against 10 armour with no toughness gives an effective armour of 7,
        // which leaves 6 × 0.72 = 4.32.
        return damage * (1.0 - effectiveArmour / 25.0);
    }
}
