/*
 * Tests what the trigger rests on: DamagePredictor's lethality check with its 0.85 safety factor,
 * EnchantmentReader's Power bonus and level lookup, and TrajectorySimulator's flight of a
 * full-draw arrow, each in a fresh level held by the test instance.
 */
package dev.pririvan.skyrimkillcam.client.predict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Lethality, Power and the simulated flight that the trigger rests on. */
class PredictionTest {
    private final KillcamConfig cfg = KillcamConfig.get();
    private final Level level = new IntegratedServer().overworld();
    /**
     * Base damage 2.0, which the worked numbers below scale by speed.
     */
    private final ProjectileProfile arrow = ProjectileProfile.arrow(2.0);

    /**
     * A zombie at x 0.5, y 64 and the given z with the given health, added to the level.
     */
    private LivingEntity mob(double z, float health) {
        LivingEntity mob = new LivingEntity(EntityTypes.ZOMBIE, level);
        mob.moveTo(0.5, 64, z);
        mob.setHealth(health);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void damagePredictorWeighsArmourAbsorptionAndInvulnerability() {
        // A speed-3 arrow deals ceil(3 * 2) = 6, times the 0.85 safety factor = 5.1.
        assertTrue(DamagePredictor.isLethal(mob(5, 5), 3.0, arrow, cfg));
        // Health 6 is above the 5.1 the shot counts for.
        assertFalse(DamagePredictor.isLethal(mob(5, 6), 3.0, arrow, cfg));

        LivingEntity armoured = mob(5, 4);
        armoured.setAttributeValue(Attributes.ARMOR, 10);
        assertFalse(DamagePredictor.isLethal(armoured, 3.0, arrow, cfg), "10 armour leaves 4.32 * 0.85");
        // Toughness 12 weakens the armour: it counts as 10 - 6 / (2 + 12 / 4) = 8.8, leaving 6 *
        // (1 - 8.8 / 25) = 3.888, times 0.85 about 3.3, below 4 but above the 3 set next.
        armoured.setAttributeValue(Attributes.ARMOR_TOUGHNESS, 12);
        assertFalse(DamagePredictor.isLethal(armoured, 3.0, arrow, cfg));
        armoured.setHealth(3);
        assertTrue(DamagePredictor.isLethal(armoured, 3.0, arrow, cfg));

        LivingEntity shielded = mob(5, 4);
        // Absorption adds 2 to the 4 health, so 6 must be beaten and 5.1 falls short.
        shielded.setAbsorptionAmount(2);
        assertFalse(DamagePredictor.isLethal(shielded, 3.0, arrow, cfg));

        LivingEntity invulnerable = mob(5, 1);
        invulnerable.setInvulnerable(true);
        assertFalse(DamagePredictor.isLethal(invulnerable, 3.0, arrow, cfg));

        // A flat 8 gives 8 * 0.85 = 6.8 at any speed, enough for 6 health.
        assertTrue(DamagePredictor.isLethal(mob(5, 6), 0.1, ProjectileProfile.flat(8.0), cfg), "a trident's damage ignores speed");
    }

    @Test
    void powerAddsHalfALevelPlusAHalfAndIsReadThroughTheRegistry() {
        // Level 0 adds nothing; level 1 gives 2 + 0.5 + 0.5 = 3.0 and level 5 gives 2 + 2.5 + 0.5
        // = 5.0.
        assertEquals(2.0, EnchantmentReader.applyPower(2.0, 0));
        assertEquals(3.0, EnchantmentReader.applyPower(2.0, 1));
        assertEquals(5.0, EnchantmentReader.applyPower(2.0, 5));

        ItemStack bow = new ItemStack(Items.BOW);
        bow.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.POWER), 4);
        assertEquals(4, EnchantmentReader.powerLevel(level, bow));
        // A bow with no Power falls back to the configured assumed level.
        assertEquals(cfg.assumedPowerLevel, EnchantmentReader.powerLevel(level, new ItemStack(Items.BOW)));
    }

    private ShotPrediction shoot() {
        Player shooter = new Player(level);
        shooter.moveTo(0.5, 64, 0.5);
        return TrajectorySimulator.simulateBowShot(shooter, 1.0F, arrow, 0);
    }

    @Test
    void trajectoryHitsTheMobUnlessAWallStandsBetweenAndPassesPlayers() {
        LivingEntity target = mob(20.5, 4);
        Player bystander = new Player(level);
        // A player halfway along the path, which the arrow must pass to reach the zombie.
        bystander.moveTo(0.5, 64, 10.5);
        level.addFreshEntity(bystander);

        ShotPrediction hit = shoot();
        assertTrue(hit.hit() && hit.lethal(), hit.toString());
        assertEquals(target.getId(), hit.targetId());
        assertEquals(7, hit.flightTicks());

        level.setBlock(new BlockPos(0, 64, 12), Blocks.STONE);
        level.setBlock(new BlockPos(0, 65, 12), Blocks.STONE);
        assertFalse(shoot().hit(), "a hit beyond a wall is no hit");
    }
}
