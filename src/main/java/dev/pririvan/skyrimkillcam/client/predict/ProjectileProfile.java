package dev.pririvan.skyrimkillcam.client.predict;

/**
 * What the damage predictor needs to score a projectile: its base damage and whether that
 * damage is multiplied by the impact speed.
 */
public record ProjectileProfile(double baseDamage, boolean velocityScaled) {

    /** A projectile whose damage scales with its speed, like an arrow. */
    public static ProjectileProfile arrow(double baseDamage) {
        return new ProjectileProfile(baseDamage, true);
    }

    /**
     * Flat damage is used as given, whatever the impact speed.
     */
    public static ProjectileProfile flat(double damage) {
        return new ProjectileProfile(damage, false);
    }
}
