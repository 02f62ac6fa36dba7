package dev.pririvan.skyrimkillcam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** User-tunable settings, persisted as {@code config/skyrimkillcam.json}. */
public final class KillcamConfig {

    // ---- Trigger ----
    /** Master switch. */
    public boolean enabled = true;
    /** Probability (0..1) that a qualifying shot triggers a killcam. */
    public double chance = 0.5;
    /** Probability applied instead of {@link #chance} when the shooter is sneaking. */
    public double chanceSneaking = 0.20;
    /** Chance used when the only predicted target is harmless to the player. */
    public double chanceHarmlessTarget = 0.10;
    /** Allow the killcam while other combatants are nearby. */
    public boolean allowMultipleCombatants = false;
    /** Radius (blocks) used to count other combatants around the player. */
    public double combatantRadius = 10.0;
    /** Sneaking bypasses the multi-combatant suppression. */
    public boolean sneakBypassesCombatants = true;

    // ---- Lethality / safety ----
    /** "predict" = predicted lethal contact; "any_hit" = any hit qualifies. */
    public String lethalityMode = "predict";
    /** Require at least this relative draw power (0..1) before a shot may trigger. */
    public double minDrawPower = 0.95;
    /** Skip shots whose predicted contact is closer than this to the shooter. */
    public double minTargetDistance = 15.0;
    /** After any killcam, suppress triggering for this many ticks (20 ticks = 1 s). */
    public int cooldownTicks = 60;
    /** Weapon-class allow-list. */
    public boolean allowBow = true;
    public boolean allowCrossbow = true;
    public boolean allowTrident = true;
    /** Allow multishot crossbow shots to trigger. */
    public boolean allowMultishot = false;
    /** Always allow a killcam on boss targets. */
    public boolean alwaysOnBoss = true;
    /** Scale applied to the predicted flight time when leading the target. */
    public double targetLeadFactor = 0.6;
    /** Re-check lethality at the moment the shot releases; cancel if no longer qualifying. */
    public boolean revalidateOnRelease = true;
    /** Lock shooter movement during the killcam. */
    public boolean lockMovement = true;

    // ---- Slow-mo ----
    public float timeScale = 0.4f;       // world speed while slowed
    public double drawHoldSeconds = 1.75; // slow-mo hold on the draw
    public double impactHoldSeconds = 1.7; // slow-mo hold on the hit
    public int flightBlendTicks = 4;     // ticks to blend the camera into the flight shot
    public int blendOutTicks = 0;        // ticks to blend back out; 0 = instant handoff
    public int flightGraceTicks = 4;
    // Miss handling: bounds for a predicted-lethal shot that doesn't connect, so the killcam
    // still plays out instead of waiting on an impact that never comes.
    public int flightCatchTicks = 6;       // ticks to move the cam from the prediction to the real projectile
    public int minPredictedFlightTicks = 5; // floor on predicted flight time
    public double missLingerSeconds = 1.0; // slow-mo watch of the missed projectile before bowing out
    public double missDistanceMargin = 4.0; // blocks past the predicted range before a shot counts as missed
    public int maxFlightTicks = 120;     // hard backstop so the killcam can never get stuck waiting

    // ---- Lethality prediction damage model ----
    /** Nominal arrow base damage used for the lethality estimate. */
    public double baseArrowDamage = 2.0;
    /** Read the weapon's real enchantments for the damage estimate. */
    public boolean readEnchantments = true;
    /** Power level assumed when enchantments are not read. */
    public int assumedPowerLevel = 0;
    /** Nominal trident damage used for the lethality estimate. */
    public double baseTridentDamage = 8.0;
    /** Safety factor (0..1) for the lethality damage estimate. */
    public double damageSafetyFactor = 0.85;

    // ---- Camera shot ----
    /**
     * Camera position presets for the draw shot, chosen at random by weight.
     * Coordinates are shooter-local, in blocks: forward along the facing, right to the shooter's
     * right, up vertical. {@code roll} is a Dutch tilt in degrees.
     */
    public List<DrawShot> drawShots = defaultShots();

    /**
     * Gson builds presets through the implicit no-arg constructor, so a preset missing a key keeps
     * these field defaults. The same applies to KillcamConfig's own fields.
     */
    public static final class DrawShot {
        public String name = "shot";
        public double weight = 1.0;        // relative chance; higher = more common
        public double forward = 1.5;
        public double right = 1.0;
        public double up = -0.3;
        public double roll = 25.0;
    }

    /** The built-in preset list. */
    public static List<DrawShot> defaultShots() {
        // A new mutable list on every call, so resetting one config never shares presets with
        // another. Weights sum to 11.3, so quarter_left comes up about 1.3 / 11.3 ≈ 11.5% of the
        // time. Left/right pairs mirror each other by flipping the sign of right and roll.
        var s = new ArrayList<DrawShot>();
        s.add(shot("face_on",             1.0,  1.85, -0.55, -0.30, -22));
        s.add(shot("close_face",          0.7,  1.20,  0.60, -0.15,  26));
        s.add(shot("quarter_left",        1.3,  1.45, -1.05, -0.25,  28));
        s.add(shot("quarter_right",       1.3,  1.45,  1.05, -0.25, -28));
        s.add(shot("bow_side_left",       1.2,  1.00, -1.25, -0.40,  34));
        s.add(shot("bow_side_right",      1.2,  1.00,  1.25, -0.40, -34));
        s.add(shot("low_hero_left",       0.8,  0.80, -1.25, -0.95,  42));
        s.add(shot("low_hero_right",      0.8,  0.80,  1.25, -0.95, -42));
        s.add(shot("profile_left",        0.9,  0.35, -1.65, -0.20,  24));
        s.add(shot("profile_right",       0.9,  0.35,  1.65, -0.20, -24));
        s.add(shot("high_quarter_left",   0.6,  1.40, -1.20,  0.55, -20));
        s.add(shot("high_quarter_right",  0.6,  1.40,  1.20,  0.55,  20));
        return s;
    }

    /**
     * Argument order is weight, forward, right, up, roll. The bare doubles are easy to swap.
     */
    private static DrawShot shot(String name, double w, double f, double r, double u, double roll) {
        DrawShot s = new DrawShot();
        s.name = name; s.weight = w; s.forward = f; s.right = r; s.up = u; s.roll = roll;
        return s;
    }

    public double flightOffsetScale = 2.2;
    public double flightTrail = 1.4;
    public double flightMinTargetDistance = 2.5;
    public double impactFramingDistance = 8.0;
    public double drawLookHeight = -0.15;
    public double framingYaw = 9.0;
    public double impactDistance = 2.6;
    public double impactPushIn = 0.55;

    // ---- Presentation ----
    /** Hide the HUD during the killcam. */
    public boolean hideHud = true;
    /** Slow down sounds during the killcam. */
    public boolean slowSound = true;
    public double soundRadius = 160.0;
    public double soundFocusRadius = 24.0;
    /** Lock the mouse during the killcam. */
    public boolean lockMouse = true;

    /** Schema version of the file on disk, not a user setting. Written back on save. */
    public int configVersion = 1;
    /**
     * Config version written by this build. Bump it and add a migration step in {@link #migrate}
     * whenever a default's meaning changes.
     */
    static final int CURRENT_CONFIG_VERSION = 2;

    // ---- Debug ----
    public boolean debugAlwaysTrigger = false;
    public boolean debugLog = false;

    /**
     * Pretty printing keeps the JSON file readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as plain defaults, so get() works before load(). load() swaps in a new object rather
     * than editing this one, so a reference held from before a reload keeps the old values.
     */
    private static KillcamConfig instance = new KillcamConfig();

    public static KillcamConfig get() { return instance; }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("skyrimkillcam.json");
    }

    /**
     * Load from disk (defaults for any missing keys), then write back to capture new defaults.
     * A file that can't be read is left as it is.
     */
    public static void load() {
        Path p = path();
        // Lets migrate() tell a fresh install apart from an old file, so the warning is logged
        // only for a real file.
        boolean existed = Files.exists(p);
        boolean readable = true;
        if (existed) {
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file. In that case the current instance is kept:
                // defaults at startup, or the previous values on reload.
                KillcamConfig loaded = GSON.fromJson(r, KillcamConfig.class);
                if (loaded != null) instance = loaded;
            } catch (Exception e) {
                // Blocks the save below, so a file with a syntax error is not overwritten with
                // defaults.
                readable = false;
                SkyrimKillcam.LOGGER.error("Failed to read skyrimkillcam.json, using defaults", e);
            }
        }
        // Runs even when no file was read. A fresh instance has version 1, so it is only bumped to
        // 2 and its presets are left as they are.
        instance.migrate(existed);
        // Also runs when no file existed, which creates it filled with defaults.
        if (readable) save();
    }

    /**
     * Bring a loaded config up to {@link #CURRENT_CONFIG_VERSION}. An older file gets the current
     * preset list; every other setting is kept.
     */
    private void migrate(boolean filePresent) {
        // A file without a configVersion key keeps the field default of 1, so it is treated as
        // old.
        if (configVersion < 2) {
            if (filePresent) {
                SkyrimKillcam.LOGGER.warn("[killcam] skyrimkillcam.json was written by an older build (v{}). "
                        + "The camera preset list changed shape, so it has been reset to the current defaults. "
                        + "Every other setting you tuned is kept.", configVersion);
                drawShots = defaultShots();
            }
            configVersion = CURRENT_CONFIG_VERSION;
        }
        // A missing or empty preset list falls back to the defaults.
        if (drawShots == null || drawShots.isEmpty()) drawShots = defaultShots();
    }

    public static void save() {
        Path p = path();
        try {
            // Creates the config folder on first run.
            Files.createDirectories(p.getParent());
            // Rewrites the whole file from the in-memory instance.
            try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (IOException e) {
            // Only logged; the in-memory settings stay active.
            SkyrimKillcam.LOGGER.error("Failed to write skyrimkillcam.json", e);
        }
    }

    public boolean anyHitMode() {
        // Case-insensitive. Any other value, including null, means predict mode.
        return "any_hit".equalsIgnoreCase(lethalityMode);
    }
}
