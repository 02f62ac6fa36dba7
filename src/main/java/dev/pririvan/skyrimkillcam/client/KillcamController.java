/*
 * Client-side state machine that runs a slowed, scripted camera sequence when one of the local
 * player's shots is predicted to hit, or to kill, a chosen target. A bow shot starts through
 * interceptRelease, which holds the release during a DRAW pause; crossbow and trident shots start
 * from scanForThrownProjectile, which runs while idle. clientTick then moves through DRAW, ARMED,
 * FLIGHT, IMPACT and OUTRO, and back to IDLE. computePose is called per frame and builds the
 * camera for the current stage, storing it in lastPose so the next stage can blend from it. The
 * server gets a KillcamStatePayload with a slowed tick rate and a sound focus when a sequence
 * starts and when its outro starts, and a stop payload when it finishes or is stopped hard.
 */
package dev.pririvan.skyrimkillcam.client;

import dev.pririvan.skyrimkillcam.KillcamConfig;
import dev.pririvan.skyrimkillcam.KillcamConfig.DrawShot;
import dev.pririvan.skyrimkillcam.SkyrimKillcam;
import dev.pririvan.skyrimkillcam.client.cam.CameraClearance;
import dev.pririvan.skyrimkillcam.client.cam.CameraMath;
import dev.pririvan.skyrimkillcam.client.cam.CameraPose;
import dev.pririvan.skyrimkillcam.client.predict.EnchantmentReader;
import dev.pririvan.skyrimkillcam.client.predict.ProjectileProfile;
import dev.pririvan.skyrimkillcam.client.predict.ShotPrediction;
import dev.pririvan.skyrimkillcam.client.predict.TrajectorySimulator;
import dev.pririvan.skyrimkillcam.net.KillcamStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class KillcamController {

	/**
	 * The only instance, because the constructor is private; all state below belongs to it.
	 */
	public static final KillcamController INSTANCE = new KillcamController();

	/**
	 * Shared by the chance roll in roll and by weighted preset picking in byWeight.
	 */
	private static final RandomSource RANDOM = RandomSource.create();
	/**
	 * Checked against startedAtMs using wall-clock time, so it still fires after 20 s even while
	 * the tick rate is slowed.
	 */
	private static final long WATCHDOG_MS = 20_000L;

	/**
	 * stageTicks restarts at 0 on every stage entry; cooldown and arrowScanSuppress count down on
	 * every client tick, including idle ones.
	 */
	private KillcamStage stage = KillcamStage.IDLE;
	private int stageTicks = 0;
	private int drawTicksLeft = 0;
	private int cooldown = 0;
	private int arrowScanSuppress = 0;

	/**
	 * -1 means no entity is tracked.
	 */
	private int targetId = -1;
	private int arrowId = -1;
	/**
	 * Defaults only; enterFlight, begin and enterImpact overwrite these before they are read.
	 */
	private int flightBlendTicks = 4;
	private int drawTotalTicks = 10;
	private int impactTotalTicks = 8;
	private DrawShot shot = null;

	/**
	 * Camera offset from anchorEye when flight starts, later applied relative to the arrow in
	 * flightPose.
	 */
	private Vec3 flightOffset = new Vec3(0, 0, -2);

	private boolean arrowEverMoved = false;
	private double closestApproach = Double.MAX_VALUE;
	/**
	 * -1 means no miss has been detected; 0 or more counts ticks since the miss.
	 */
	private int missTicks = -1;
	/**
	 * Static and only ever set to true, so the flight-ended info log appears once per class load.
	 */
	private static boolean flightReported = false;

	/**
	 * Last known positions, used once the arrow or target entity can no longer be looked up.
	 */
	private Vec3 lastArrowPos = Vec3.ZERO;
	private Vec3 lastArrowDir = new Vec3(0, 0, 1);
	private Vec3 lastTargetPos = Vec3.ZERO;

	/**
	 * lastPose is written by computePose; the other three are snapshots of it taken when a stage
	 * begins.
	 */
	private CameraPose lastPose;
	private CameraPose blendFrom;
	private CameraPose frozenPose;
	private CameraPose outroFrom;
	private float lastRoll = 0.0F;
	private float drawEndRoll = 0.0F;

	private CameraType savedCameraType = CameraType.FIRST_PERSON;
	/**
	 * Set by begin so restorePresentation puts the saved camera type back exactly once.
	 */
	private boolean presentationChanged = false;
	private long startedAtMs = 0L;
	private boolean sneakAtStart = false;
	private float currentTimeScale = 1.0F;
	private boolean cameraCramped = false;

	/**
	 * Captured in begin so the draw camera stays fixed even if the player turns or moves.
	 */
	private Vec3 anchorEye = Vec3.ZERO;
	private float anchorYaw = 0.0F;

	private boolean forceNextShot = false;
	/**
	 * True only while releaseHeldShot triggers the bow release, so interceptRelease lets that
	 * release through.
	 */
	private boolean releasingOurselves = false;
	/**
	 * Persists across shots until forceShot clears it.
	 */
	private String forcedShotName = null;

	private KillcamController() {
	}


	public boolean isActive() {
		return this.stage != KillcamStage.IDLE;
	}


	/**
	 * null means no override; otherwise the value replaces the key's pressed state, so movement
	 * keys read as released and sneak stays as it was when the sequence began.
	 */
	public Boolean lockedKeyValue(KeyMapping key) {
		if (this.stage == KillcamStage.IDLE || !KillcamConfig.get().lockMovement) return null;
		Minecraft mc = Minecraft.getInstance();
		if (mc.options == null) return null;
		if (key == mc.options.keyShift) return this.sneakAtStart;
		if (key == mc.options.keyUp || key == mc.options.keyDown
				|| key == mc.options.keyLeft || key == mc.options.keyRight
				|| key == mc.options.keyJump || key == mc.options.keySprint) return Boolean.FALSE;
		return null;
	}


	/**
	 * Music and master sources keep normal pitch; a non-positive time scale falls back to 1 so
	 * pitch never drops to zero.
	 */
	public float soundPitchScale(SoundInstance instance) {
		if (this.stage == KillcamStage.IDLE || !KillcamConfig.get().slowSound) return 1.0F;
		SoundSource source = instance.getSource();
		if (source == SoundSource.MUSIC || source == SoundSource.MASTER) return 1.0F;
		return this.currentTimeScale <= 0.0F ? 1.0F : this.currentTimeScale;
	}


	public float currentRoll() {
		return this.stage == KillcamStage.IDLE ? 0.0F : this.lastRoll;
	}


	public boolean shouldHideHud() {
		return this.stage != KillcamStage.IDLE && KillcamConfig.get().hideHud;
	}


	public boolean shouldLockLook() {
		return isActive() && KillcamConfig.get().lockMouse;
	}


	/**
	 * The flag is only used up by roll after all gates pass, so a rejected shot leaves it armed.
	 */
	public void armForceNextShot() {
		this.forceNextShot = true;
	}


	public String status() {
		return "stage=" + this.stage
				+ " ticks=" + this.stageTicks
				+ " cooldown=" + this.cooldown
				+ " shot=" + (this.shot != null ? this.shot.name : "-")
				+ (this.cameraCramped ? " [cramped]" : "");
	}


	/**
	 * Returns true when the bow release is taken over and deferred to the DRAW countdown. During
	 * DRAW every further release is swallowed; other active stages pass through.
	 */
	public boolean interceptRelease(Player player) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || player != mc.player) return false;
		if (this.releasingOurselves) return false;
		if (this.stage == KillcamStage.DRAW) return true;
		if (this.stage != KillcamStage.IDLE) return false;

		KillcamConfig cfg = KillcamConfig.get();
		if (!cfg.enabled || !cfg.allowBow) return false;
		if (!isSoloWorld(mc) || mc.player.isSpectator() || mc.player.isDeadOrDying()) return false;

		ItemStack using = mc.player.getUseItem();
		if (using.isEmpty() || !using.is(Items.BOW)) return false;

		// Ticks the bow has been held: use duration minus remaining ticks.
		int charge = using.getUseDuration(mc.player) - mc.player.getUseItemRemainingTicks();
		float power = bowPower(charge);
		if (power < cfg.minDrawPower) return false;

		int powerLevel = EnchantmentReader.powerLevel(mc.level, using);
		ProjectileProfile profile = ProjectileProfile.arrow(
				EnchantmentReader.applyPower(cfg.baseArrowDamage, powerLevel));
		// The draw hold length in slowed ticks goes to the simulator together with the power.
		int holdTicks = ticksFor(cfg.drawHoldSeconds, cfg.timeScale);
		ShotPrediction prediction = TrajectorySimulator.simulateBowShot(
				mc.player, power, profile, holdTicks);
		// A failed roll blocks the thrown-projectile scan for 5 ticks so the same shot is not
		// rolled again as a second candidate.
		if (!roll(cfg, prediction)) {
			this.arrowScanSuppress = 5;
			return false;
		}

		begin(mc, cfg, prediction.targetId());
		this.stage = KillcamStage.DRAW;
		this.stageTicks = 0;
		this.drawTicksLeft = this.drawTotalTicks;
		// 60 ticks keeps the scan from picking up the arrow this sequence fires itself.
		this.arrowScanSuppress = 60;
		log(cfg, "bow killcam armed, power=" + powerLevel
				+ " shot=" + this.shot.name
				+ " draw=" + this.drawTotalTicks + "t"
				+ " target=" + prediction.targetId()
				+ " flight=" + prediction.flightTicks() + "t");
		return true;
	}


	/**
	 * The stage is set before the actual release so the ARMED stage is already waiting when the
	 * arrow spawns. If the re-check fails the arrow is still fired but the sequence goes to its
	 * outro.
	 */
	private void releaseHeldShot(Minecraft mc, KillcamConfig cfg) {
		if (cfg.revalidateOnRelease && !stillOnTarget(mc, cfg)) {
			log(cfg, "re-check failed at release, bowing out");
			beginOutro(mc, cfg);
		} else {
			this.stage = KillcamStage.ARMED;
			this.stageTicks = 0;
		}

		this.releasingOurselves = true;
		try {
			if (mc.gameMode != null && mc.player != null && mc.player.isUsingItem()) {
				// releasingOurselves makes interceptRelease return false for this call; the
				// finally block clears it even if the release throws.
				mc.gameMode.releaseUsingItem(mc.player);
			}
		} catch (Exception e) {
			SkyrimKillcam.LOGGER.error("[killcam] failed to release the held shot", e);
			hardStop(mc);
		} finally {
			this.releasingOurselves = false;
		}
	}


	/**
	 * Repeats the prediction at the moment of release with no hold time; it passes only for the
	 * same target, and only for a lethal hit unless any-hit mode is on.
	 */
	private boolean stillOnTarget(Minecraft mc, KillcamConfig cfg) {
		if (mc.player == null || mc.level == null) return false;
		ItemStack using = mc.player.getUseItem();
		if (using.isEmpty()) return false;

		int charge = using.getUseDuration(mc.player) - mc.player.getUseItemRemainingTicks();
		float power = bowPower(charge);
		if (power < cfg.minDrawPower) return false;

		int powerLevel = EnchantmentReader.powerLevel(mc.level, using);
		ProjectileProfile profile = ProjectileProfile.arrow(
				EnchantmentReader.applyPower(cfg.baseArrowDamage, powerLevel));
		ShotPrediction again = TrajectorySimulator.simulateBowShot(mc.player, power, profile, 0);

		if (!again.hit() || again.targetId() != this.targetId) return false;
		return cfg.anyHitMode() || again.lethal();
	}


	/**
	 * Charge 10 gives 0.5, then (0.25 + 1.0) / 3 ≈ 0.417; charge 20 gives exactly 1.0, and longer
	 * charges are capped at 1.0.
	 */
	private static float bowPower(int charge) {
		float power = charge / 20.0F;
		power = (power * power + power * 2.0F) / 3.0F;
		return Math.min(power, 1.0F);
	}


	public void clientTick(Minecraft mc) {
		// Counters tick down before the null checks so cooldowns keep running while idle.
		if (this.cooldown > 0) this.cooldown--;
		if (this.arrowScanSuppress > 0) this.arrowScanSuppress--;
		if (mc.level == null || mc.player == null) {
			if (isActive()) hardStop(mc);
			return;
		}

		if (this.stage == KillcamStage.IDLE) {
			scanForThrownProjectile(mc);
			return;
		}

		// Horizontal velocity is zeroed every tick while locked; vertical motion is kept so the
		// player still falls.
		if (KillcamConfig.get().lockMovement) {
			Vec3 motion = mc.player.getDeltaMovement();
			mc.player.setDeltaMovement(0.0, motion.y, 0.0);
		}

		// The watchdog is checked before stageTicks increments, so a stopped sequence never runs a
		// stage branch.
		if (System.currentTimeMillis() - this.startedAtMs > WATCHDOG_MS) {
			SkyrimKillcam.LOGGER.warn("[killcam] client watchdog fired, stopping killcam");
			hardStop(mc);
			return;
		}

		KillcamConfig cfg = KillcamConfig.get();
		this.stageTicks++;

		switch (this.stage) {
			case DRAW -> {
				if (this.drawTicksLeft > 0) this.drawTicksLeft--;
				// DRAW ends early if the player stops using the item or 40 ticks pass beyond the
				// planned draw length.
				if (!mc.player.isUsingItem() || this.stageTicks > this.drawTotalTicks + 40) {
					beginOutro(mc, cfg);
					return;
				}
				if (this.drawTicksLeft <= 0) releaseHeldShot(mc, cfg);
			}

			case ARMED -> {
				AbstractArrow arrow = findFreshOwnArrow(mc);
				if (arrow != null) {
					enterFlight(arrow, cfg.flightCatchTicks);
				} else if (this.stageTicks > 20) {
					SkyrimKillcam.LOGGER.warn("[killcam] the fired arrow was never found - flight skipped");
					beginOutro(mc, cfg);
				}
			}

			case FLIGHT -> tickFlight(mc, cfg);

			case IMPACT -> {
				if (this.stageTicks >= this.impactTotalTicks) beginOutro(mc, cfg);
			}

			case OUTRO -> {
				if (this.stageTicks >= cfg.blendOutTicks) finish(mc);
			}

			default -> {
			}
		}
	}


	/**
	 * Ends flight on a kill, contact, a removed or stopped arrow, or a detected miss, sending the
	 * sequence to IMPACT or OUTRO.
	 */
	private void tickFlight(Minecraft mc, KillcamConfig cfg) {
		Entity arrow = mc.level.getEntity(this.arrowId);
		LivingEntity target = currentTarget(mc);
		if (target != null) {
			// Aims at 60% of the target's height, the same focus point used by flightPose and
			// impactPose.
			this.lastTargetPos = target.position().add(0.0, target.getBbHeight() * 0.6, 0.0);
		}

		double motion = 0.0;
		if (arrow != null) {
			this.lastArrowPos = arrow.position();
			motion = arrow.getDeltaMovement().lengthSqr();
			// Squared speed above 0.02 (about 0.14 blocks per tick) counts as launched.
			if (motion > 0.02) this.arrowEverMoved = true;
		}

		boolean targetDown = target == null || !target.isAlive() || target.getHealth() <= 0.0F;
		boolean arrowGone = arrow == null || arrow.isRemoved();
		// A launched arrow below squared speed 0.003 (about 0.055 blocks per tick) counts as
		// stuck.
		boolean arrowStopped = this.arrowEverMoved && arrow != null && motion < 0.003;
		// Contact means within 1 block, compared as squared distance.
		boolean contact = arrow != null && target != null && arrow.distanceToSqr(target) < 1.0;

		// Don't let a stopped arrow be called done before it's had time to launch.
		boolean settling = this.stageTicks <= cfg.flightGraceTicks && !this.arrowEverMoved;
		if (settling && !contact) return;

		// Tracks the closest approach; for example with a closest distance of 3 and a margin of 2,
		// a miss is flagged once the arrow is more than 5 blocks away.
		if (this.arrowEverMoved && arrow != null && target != null) {
			double distance = Math.sqrt(arrow.distanceToSqr(target));
			this.closestApproach = Math.min(this.closestApproach, distance);
			if (this.missTicks < 0 && distance > this.closestApproach + cfg.missDistanceMargin) {
				this.missTicks = 0;
				log(cfg, "shot missed, lingering before the cut");
			}
		}

		// After a miss the camera lingers for missLingerSeconds in slowed ticks, then cuts to the
		// outro without an impact shot.
		if (this.missTicks >= 0 && ++this.missTicks >= ticksFor(cfg.missLingerSeconds, cfg.timeScale)) {
			beginOutro(mc, cfg);
			return;
		}

		if (targetDown || arrowGone || arrowStopped || contact) {
			if (!flightReported) {
				flightReported = true;
				SkyrimKillcam.LOGGER.info("[killcam] flight ended after {} ticks: targetDown={}"
								+ " arrowGone={} arrowStopped={} contact={} motion={} everMoved={}",
						this.stageTicks, targetDown, arrowGone, arrowStopped, contact,
						String.format("%.4f", motion), this.arrowEverMoved);
			}
			enterImpact(mc, cfg);
		} else if (this.stageTicks > cfg.maxFlightTicks) {
			beginOutro(mc, cfg);
		}
	}


	/**
	 * Handles crossbow and trident shots by catching the player's own arrow in its first ticks and
	 * predicting from its real position and velocity.
	 */
	private void scanForThrownProjectile(Minecraft mc) {
		KillcamConfig cfg = KillcamConfig.get();
		if (!cfg.enabled || this.arrowScanSuppress > 0) return;
		if (!isSoloWorld(mc) || mc.player.isSpectator() || mc.player.isDeadOrDying()) return;

		ProjectileProfile profile = heldProjectileProfile(mc, cfg);
		if (profile == null) return;

		AbstractArrow arrow = findFreshOwnArrow(mc);
		if (arrow == null) return;

		ShotPrediction prediction = TrajectorySimulator.simulate(
				mc.level, mc.player, arrow.position(), arrow.getDeltaMovement(), profile);
		if (!roll(cfg, prediction)) {
			this.arrowScanSuppress = 8;
			return;
		}

		begin(mc, cfg, prediction.targetId());
		// No draw stage runs here, so the flight blend starts from an over-the-shoulder pose on
		// the same side as the chosen preset.
		this.blendFrom = shoulderPose(mc.player, 0.0F, this.shot != null && this.shot.right < 0.0 ? -1.0 : 1.0);
		// Uses twice the configured catch-up, at least 2 ticks, because the camera starts farther
		// from the arrow.
		enterFlight(arrow, Math.max(2, cfg.flightCatchTicks * 2));
		log(cfg, "thrown-projectile killcam armed, target=" + prediction.targetId());
	}


	/**
	 * A boss target skips the cooldown, flight length, distance and combatant gates and the random
	 * chance, but still needs a predicted hit, and a lethal one unless any-hit mode is on.
	 */
	private boolean roll(KillcamConfig cfg, ShotPrediction prediction) {
		if (prediction == null || !prediction.hit()) return false;
		if (!cfg.anyHitMode() && !prediction.lethal()) return false;

		boolean boss = cfg.alwaysOnBoss && isBoss(targetOf(prediction.targetId()));
		if (boss) {
			log(cfg, "boss kill - bypassing every gate");
		} else {
			if (this.cooldown > 0) return false;
			if (prediction.flightTicks() < cfg.minPredictedFlightTicks) return false;
			if (targetDistance(prediction.targetId()) < cfg.minTargetDistance) {
				log(cfg, "skipped: target closer than " + cfg.minTargetDistance + " blocks");
				return false;
			}
			// Sneaking can waive only the combatant rule, and only when sneakBypassesCombatants is
			// set.
			boolean sneakExempt = cfg.sneakBypassesCombatants && isSneaking();
			if (!cfg.allowMultipleCombatants && !sneakExempt
					&& nearbyHostiles(cfg, prediction.targetId()) > 0) {
				log(cfg, "skipped: other combatants nearby");
				return false;
			}
			if (sneakExempt) log(cfg, "sneak kill - combatant rule waived");
		}

		if (this.forceNextShot) {
			this.forceNextShot = false;
			return true;
		}
		if (boss || cfg.debugAlwaysTrigger) return true;
		return RANDOM.nextDouble() < chanceFor(cfg, prediction.targetId());
	}


	/**
	 * The trident is checked first, so holding both a trident and a crossbow uses the trident
	 * profile; crossbow arrows use base damage without Power.
	 */
	private static ProjectileProfile heldProjectileProfile(Minecraft mc, KillcamConfig cfg) {
		ItemStack main = mc.player.getMainHandItem();
		ItemStack off = mc.player.getOffhandItem();
		if (cfg.allowTrident && (main.is(Items.TRIDENT) || off.is(Items.TRIDENT))) {
			return ProjectileProfile.flat(cfg.baseTridentDamage);
		}
		if (cfg.allowCrossbow && (main.is(Items.CROSSBOW) || off.is(Items.CROSSBOW))) {
			ItemStack crossbow = main.is(Items.CROSSBOW) ? main : off;
			if (!cfg.allowMultishot && mc.level != null
					&& EnchantmentReader.hasMultishot(mc.level, crossbow)) return null;
			return ProjectileProfile.arrow(cfg.baseArrowDamage);
		}
		return null;
	}


	private static boolean isSneaking() {
		Minecraft mc = Minecraft.getInstance();
		return mc.player != null && mc.player.isShiftKeyDown();
	}

	private static LivingEntity targetOf(int targetId) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || targetId < 0) return null;
		return mc.level.getEntity(targetId) instanceof LivingEntity living ? living : null;
	}


	private static boolean isBoss(LivingEntity target) {
		if (target == null) return false;
		EntityType<?> type = target.getType();
		return type == EntityTypes.ENDER_DRAGON
				|| type == EntityTypes.WITHER
				|| type == EntityTypes.WARDEN
				|| type == EntityTypes.ELDER_GUARDIAN;
	}


	/**
	 * An unknown target gives Double.MAX_VALUE, which always clears the minimum distance gate.
	 */
	private static double targetDistance(int targetId) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null || targetId < 0) return Double.MAX_VALUE;
		Entity target = mc.level.getEntity(targetId);
		return target == null ? Double.MAX_VALUE : mc.player.distanceTo(target);
	}


	/**
	 * Counts live monster-category entities in a box grown by combatantRadius around the player,
	 * leaving out the player and the target.
	 */
	private static int nearbyHostiles(KillcamConfig cfg, int excludeId) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null) return 0;
		AABB box = mc.player.getBoundingBox().inflate(cfg.combatantRadius);
		int count = 0;
		for (Entity e : mc.level.getEntities(mc.player, box, en -> en instanceof LivingEntity)) {
			if (e.getId() == excludeId) continue;
			LivingEntity living = (LivingEntity) e;
			if (living.isAlive() && living.getType().getCategory() == MobCategory.MONSTER) count++;
		}
		return count;
	}

	/**
	 * Each rule can only lower the chance: base 0.5 with chanceSneaking 0.3 while sneaking gives
	 * 0.3.
	 */
	private double chanceFor(KillcamConfig cfg, int targetId) {
		Minecraft mc = Minecraft.getInstance();
		double value = cfg.chance;
		if (isSneaking()) value = Math.min(value, cfg.chanceSneaking);
		if (mc.level != null && targetId >= 0
				&& mc.level.getEntity(targetId) instanceof LivingEntity target
				&& target.getType().getCategory() != MobCategory.MONSTER) {
			value = Math.min(value, cfg.chanceHarmlessTarget);
		}
		return value;
	}


	/**
	 * Resets per-sequence state, starts the cooldown, and picks a draw preset. If the preset's
	 * camera is blocked, another fitting preset is chosen by weight; if none fits, the sequence is
	 * marked cramped and the camera is clamped later.
	 */
	private void begin(Minecraft mc, KillcamConfig cfg, int target) {
		this.targetId = target;
		this.arrowId = -1;
		this.lastPose = null;
		this.blendFrom = null;
		this.frozenPose = null;
		this.outroFrom = null;
		this.startedAtMs = System.currentTimeMillis();
		this.cooldown = cfg.cooldownTicks;
		this.sneakAtStart = mc.options.keyShift.isDown();
		this.anchorEye = mc.player.getEyePosition(1.0F);
		this.anchorYaw = mc.player.getViewYRot(1.0F);
		this.shot = pickShot(cfg);
		this.cameraCramped = false;
		if (!shotFits(mc, this.shot)) {
			DrawShot alternative = pickFittingShot(mc, cfg, this.shot);
			if (alternative != null) {
				log(cfg, "preset " + this.shot.name + " was inside a wall, using " + alternative.name);
				this.shot = alternative;
			} else {
				this.cameraCramped = true;
				log(cfg, "no preset fits here, clamping " + this.shot.name + " to the wall");
			}
		}
		// Draw length is in slowed ticks, so it matches the hold time in real seconds.
		this.drawTotalTicks = ticksFor(cfg.drawHoldSeconds, cfg.timeScale);

		// The player's camera type is saved before switching to third person and is put back in
		// restorePresentation.
		this.savedCameraType = mc.options.getCameraType();
		this.presentationChanged = true;
		mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		this.currentTimeScale = cfg.timeScale;
		// Ticks per second for the server: a time scale of 0.25 gives 5.
		sendRate(cfg.timeScale * 20.0F);
	}


	/**
	 * Records the arrow and its direction, then sets the flight camera to start where the previous
	 * pose was, relative to anchorEye.
	 */
	private void enterFlight(AbstractArrow arrow, int blendTicks) {
		this.arrowId = arrow.getId();
		this.lastArrowPos = arrow.position();
		Vec3 v = arrow.getDeltaMovement();
		if (v.lengthSqr() > 1.0e-6) this.lastArrowDir = v.normalize();

		// Bow shots blend from the last draw pose; thrown shots already set blendFrom to a
		// shoulder pose.
		if (this.blendFrom == null) this.blendFrom = this.lastPose;
		this.drawEndRoll = this.lastPose != null ? this.lastPose.roll() : 0.0F;
		if (this.blendFrom != null) {
			this.flightOffset = this.blendFrom.pos().subtract(this.anchorEye);
		}
		// Offsets shorter than 0.2 blocks are replaced so the camera does not sit inside the
		// arrow.
		if (this.flightOffset.lengthSqr() < 0.04) {
			this.flightOffset = new Vec3(0.0, 0.4, -2.0);
		}
		this.flightBlendTicks = Math.max(1, blendTicks);
		this.arrowEverMoved = false;
		this.closestApproach = Double.MAX_VALUE;
		this.missTicks = -1;
		this.stage = KillcamStage.FLIGHT;
		this.stageTicks = 0;
	}


	/**
	 * Without a pose to freeze, impact is skipped and the sequence goes straight to the outro.
	 */
	private void enterImpact(Minecraft mc, KillcamConfig cfg) {
		this.frozenPose = this.lastPose;
		if (this.frozenPose == null) {
			beginOutro(mc, cfg);
			return;
		}
		this.impactTotalTicks = ticksFor(cfg.impactHoldSeconds, cfg.timeScale);
		this.stage = KillcamStage.IMPACT;
		this.stageTicks = 0;
	}


	/**
	 * Re-sends the rate so the server gets an updated sound focus. With no pose to blend from, or
	 * a zero blend length, the sequence finishes at once.
	 */
	private void beginOutro(Minecraft mc, KillcamConfig cfg) {
		this.outroFrom = this.lastPose;
		this.currentTimeScale = cfg.timeScale;
		sendRate(cfg.timeScale * 20.0F);
		if (this.outroFrom == null || cfg.blendOutTicks <= 0) {
			finish(mc);
		} else {
			this.stage = KillcamStage.OUTRO;
			this.stageTicks = 0;
		}
	}


	private void finish(Minecraft mc) {
		restorePresentation(mc);
		sendStop();
		this.currentTimeScale = 1.0F;
		this.stage = KillcamStage.IDLE;
		this.stageTicks = 0;
		this.drawTicksLeft = 0;
		this.arrowId = -1;
		this.targetId = -1;
		this.lastPose = null;
		this.blendFrom = null;
		this.frozenPose = null;
		this.outroFrom = null;
		// Blocks the scan for 10 ticks so an arrow still in its first ticks cannot start a new
		// sequence right away.
		this.arrowScanSuppress = 10;
	}


	/**
	 * Same reset as finish but without scan suppression, and it accepts a null client; the stop
	 * payload is sent regardless.
	 */
	public void hardStop(Minecraft mc) {
		if (mc != null) restorePresentation(mc);
		sendStop();
		this.currentTimeScale = 1.0F;
		this.stage = KillcamStage.IDLE;
		this.stageTicks = 0;
		this.drawTicksLeft = 0;
		this.arrowId = -1;
		this.targetId = -1;
		this.lastPose = null;
		this.blendFrom = null;
		this.frozenPose = null;
		this.outroFrom = null;
	}

	private void restorePresentation(Minecraft mc) {
		if (!this.presentationChanged) return;
		this.presentationChanged = false;
		mc.options.setCameraType(this.savedCameraType);
	}


	/**
	 * Returns null when the vanilla camera should be used. OUTRO blends from outroFrom to the
	 * vanilla pose and is not saved into lastPose.
	 */
	public CameraPose computePose(Vec3 vanillaPos, float vanillaYaw, float vanillaPitch, float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null || this.stage == KillcamStage.IDLE) return null;

		KillcamConfig cfg = KillcamConfig.get();
		float pt = Mth.clamp(partialTick, 0.0F, 1.0F);

		if (this.stage == KillcamStage.OUTRO) {
			if (this.outroFrom == null) return null;
			// stageTicks is already 1 on the first outro tick, hence the -1; with 10 blend ticks,
			// 5 ticks plus partial 0.5 gives 0.45 before smoothing.
			float t = CameraMath.smooth((this.stageTicks - 1 + pt) / Math.max(1, cfg.blendOutTicks));
			CameraPose home = new CameraPose(vanillaPos, vanillaYaw, vanillaPitch, 0.0F);
			CameraPose blended = CameraPose.lerp(this.outroFrom, home, t);
			this.lastRoll = blended.roll();
			return blended;
		}

		CameraPose pose = switch (this.stage) {
			case DRAW, ARMED -> drawPose(player, cfg, pt);
			case FLIGHT -> flightPose(mc, cfg, pt);
			case IMPACT -> impactPose(mc, cfg, pt);
			default -> null;
		};
		if (pose != null) {
			this.lastPose = pose;
			this.lastRoll = pose.roll();
		}
		return pose;
	}

	/**
	 * The position comes from the preset's forward, right and up offsets around the fixed anchor.
	 * It is pulled in front of walls, aimed at the eye raised by drawLookHeight, then turned by
	 * framingYaw, mirrored for left-side presets.
	 */
	private CameraPose drawPose(LocalPlayer player, KillcamConfig cfg, float pt) {
		DrawShot s = this.shot != null ? this.shot : KillcamConfig.defaultShots().get(0);
		Vec3 eye = this.anchorEye;
		Vec3 forward = CameraMath.horizontalFromYaw(this.anchorYaw);
		Vec3 right = CameraMath.rightOf(forward);

		Vec3 camPos = eye
				.add(forward.scale(s.forward))
				.add(right.scale(s.right))
				.add(0.0, s.up, 0.0);

		camPos = CameraClearance.clamp(player.level(), eye, camPos);

		Vec3 lookTarget = eye.add(0.0, cfg.drawLookHeight, 0.0);
		CameraPose pose = CameraPose.lookAt(camPos, lookTarget, (float) s.roll);

		double sideSign = s.right >= 0.0 ? 1.0 : -1.0;
		return pose.withYaw(pose.yaw() + (float) (cfg.framingYaw * sideSign));
	}

	// Trails the arrow from behind, turning the view toward the target as the arrow closes in.
	private CameraPose flightPose(Minecraft mc, KillcamConfig cfg, float pt) {
		// Uses the interpolated arrow position while it exists, otherwise the last known one.
		Entity arrow = mc.level.getEntity(this.arrowId);
		Vec3 arrowPos;
		if (arrow != null && !arrow.isRemoved()) {
			arrowPos = arrow.getPosition(pt);
			Vec3 v = arrow.getDeltaMovement();
			if (v.lengthSqr() > 1.0e-6) this.lastArrowDir = v.normalize();
			this.lastArrowPos = arrowPos;
		} else {
			arrowPos = this.lastArrowPos;
		}
		Vec3 dir = this.lastArrowDir;
		float elapsed = this.stageTicks + pt;
		int catchUp = Math.max(1, this.flightBlendTicks);
		// ease runs from 0 to 1 over flightBlendTicks as the camera catches up with the arrow.
		float ease = CameraMath.smooth((double) elapsed / catchUp);

		// Splits the start offset into a part along the flight direction and a perpendicular part.
		// A perpendicular part under 0.3 blocks is replaced by a 0.6 block sideways offset, using
		// the x axis when the flight is vertical.
		double along = this.flightOffset.dot(dir);
		Vec3 perp = this.flightOffset.subtract(dir.scale(along));
		if (perp.lengthSqr() < 0.09) {
			Vec3 side = dir.cross(CameraMath.UP);
			perp = (side.lengthSqr() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : side.normalize()).scale(0.6);
		}

		// The camera moves from the start offset to trailing flightTrail times flightOffsetScale
		// behind the arrow; trail 3 and scale 1 end 3 blocks back.
		double perpScale = Mth.lerp(ease, 1.0, cfg.flightOffsetScale);
		double alongNow = Mth.lerp(ease, along, -cfg.flightTrail * cfg.flightOffsetScale);
		Vec3 camPos = arrowPos.add(perp.scale(perpScale)).add(dir.scale(alongNow));

		LivingEntity target = currentTarget(mc);
		Vec3 lookTarget = arrowPos;
		if (target != null) {
			Vec3 focus = target.getPosition(pt).add(0.0, target.getBbHeight() * 0.6, 0.0);

			// Keep the camera at least flightMinTargetDistance short of the target along the flight line.
			double alongToTarget = camPos.subtract(focus).dot(dir);
			double limit = -cfg.flightMinTargetDistance;
			// With a limit of 2, a camera 1 block short of the focus along the flight line is
			// pulled back 1 more block.
			if (alongToTarget > limit) camPos = camPos.add(dir.scale(limit - alongToTarget));

			// Turn the view from the arrow to the target only as the arrow gets close.
			double near = 1.5;
			// The argument to smooth is 1 at 1.5 blocks from the focus and 0 at far; far is kept
			// at least 0.5 beyond near so the divisor never reaches zero.
			double far = Math.max(near + 0.5, cfg.impactFramingDistance);
			float onTarget = CameraMath.smooth(
					(far - arrowPos.distanceTo(focus)) / (far - near));
			lookTarget = arrowPos.lerp(focus, onTarget);
		}

		// Clamped from the arrow's position, so walls between arrow and camera pull the camera in.
		camPos = CameraClearance.clamp(mc.level, arrowPos, camPos);

		// The draw preset's roll fades to zero over the same catch-up period.
		float roll = this.drawEndRoll * (1.0F - ease);
		return CameraPose.lookAt(camPos, lookTarget, roll);
	}


	/**
	 * Pushes from the frozen camera toward a point impactDistance from the target on the camera's
	 * horizontal side and 0.55 above the focus, covering the impactPushIn fraction of that
	 * distance by the end of the hold.
	 */
	private CameraPose impactPose(Minecraft mc, KillcamConfig cfg, float pt) {
		if (this.frozenPose == null) return this.lastPose;

		LivingEntity target = currentTarget(mc);
		Vec3 focus = target != null
				? target.getPosition(pt).add(0.0, target.getBbHeight() * 0.6, 0.0)
				: this.lastTargetPos;

		Vec3 from = this.frozenPose.pos();
		Vec3 flat = new Vec3(from.x - focus.x, 0.0, from.z - focus.z);
		flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
		Vec3 want = focus.add(flat.scale(cfg.impactDistance)).add(0.0, 0.55, 0.0);

		float t = CameraMath.smooth((this.stageTicks - 1 + pt) / Math.max(1, this.impactTotalTicks));
		Vec3 camPos = from.lerp(want, t * cfg.impactPushIn);
		camPos = CameraClearance.clamp(mc.level, focus, camPos);
		return CameraPose.lookAt(camPos, focus);
	}


	/**
	 * 2.2 blocks behind, 0.7 to the chosen side and 0.3 above the eye, looking at a point 12
	 * blocks along the player's view.
	 */
	private static CameraPose shoulderPose(LocalPlayer player, float pt, double sideSign) {
		Vec3 eye = player.getEyePosition(pt);
		float yaw = player.getViewYRot(pt);
		float pitch = player.getViewXRot(pt);
		Vec3 look = Vec3.directionFromRotation(pitch, yaw).normalize();
		Vec3 flat = CameraMath.horizontalFromYaw(yaw);
		Vec3 right = CameraMath.rightOf(flat);
		Vec3 camPos = eye.subtract(flat.scale(2.2)).add(right.scale(0.7 * sideSign)).add(0.0, 0.3, 0.0);
		return CameraPose.lookAt(camPos, eye.add(look.scale(12.0)));
	}

	private LivingEntity currentTarget(Minecraft mc) {
		if (this.targetId < 0 || mc.level == null) return null;
		Entity e = mc.level.getEntity(this.targetId);
		return e instanceof LivingEntity living ? living : null;
	}


	/**
	 * Returns the first arrow within 8 blocks that the local player owns and that has lived at
	 * most 2 ticks.
	 */
	private static AbstractArrow findFreshOwnArrow(Minecraft mc) {
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null) return null;
		AABB box = player.getBoundingBox().inflate(8.0);
		for (Entity e : mc.level.getEntities(player, box, en -> en instanceof AbstractArrow)) {
			AbstractArrow arrow = (AbstractArrow) e;
			if (arrow.tickCount <= 2 && arrow.getOwner() == player) return arrow;
		}
		return null;
	}


	/**
	 * 1.5 s at scale 0.25: rate 5 ticks per second, ceil(7.5) = 8 ticks. The rate is floored at 1
	 * and the result at 1 tick.
	 */
	private static int ticksFor(double seconds, float scale) {
		double tps = Math.max(1.0, 20.0 * scale);
		return Math.max(1, (int) Math.ceil(seconds * tps));
	}


	/**
	 * null, empty or random clears the forced preset; otherwise the name matches
	 * case-insensitively and is stored as written in the preset. Unknown names return false and
	 * change nothing.
	 */
	public boolean forceShot(String name) {
		List<DrawShot> shots = KillcamConfig.get().drawShots;
		if (shots == null) shots = KillcamConfig.defaultShots();
		if (name == null || name.isEmpty() || "random".equalsIgnoreCase(name)) {
			this.forcedShotName = null;
			return true;
		}
		for (DrawShot s : shots) {
			if (s.name.equalsIgnoreCase(name)) {
				this.forcedShotName = s.name;
				return true;
			}
		}
		return false;
	}


	public List<String> shotNames() {
		List<DrawShot> shots = KillcamConfig.get().drawShots;
		if (shots == null || shots.isEmpty()) shots = KillcamConfig.defaultShots();
		List<String> names = new ArrayList<>();
		for (DrawShot s : shots) {
			names.add(String.format("%s (fwd %.2f, right %.2f, up %.2f, roll %.0f)",
					s.name, s.forward, s.right, s.up, s.roll));
		}
		return names;
	}


	/**
	 * Uses the player's current eye and yaw, the same values begin stores as the anchor just
	 * before.
	 */
	private static boolean shotFits(Minecraft mc, DrawShot s) {
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null) return true;
		Vec3 eye = player.getEyePosition(1.0F);
		Vec3 forward = CameraMath.horizontalFromYaw(player.getViewYRot(1.0F));
		Vec3 right = CameraMath.rightOf(forward);
		Vec3 camera = eye.add(forward.scale(s.forward)).add(right.scale(s.right)).add(0.0, s.up, 0.0);
		return CameraClearance.isClear(mc.level, eye, camera);
	}

	/**
	 * Skips the rejected preset by identity and picks by weight among those whose camera spot is
	 * clear.
	 */
	private static DrawShot pickFittingShot(Minecraft mc, KillcamConfig cfg, DrawShot rolled) {
		List<DrawShot> shots = cfg.drawShots;
		if (shots == null || shots.isEmpty()) shots = KillcamConfig.defaultShots();
		List<DrawShot> fitting = new ArrayList<>();
		for (DrawShot candidate : shots) {
			if (candidate != rolled && shotFits(mc, candidate)) fitting.add(candidate);
		}
		return fitting.isEmpty() ? null : byWeight(fitting);
	}

	private DrawShot pickShot(KillcamConfig cfg) {
		List<DrawShot> shots = cfg.drawShots;
		if (shots == null || shots.isEmpty()) shots = KillcamConfig.defaultShots();
		if (this.forcedShotName != null) {
			for (DrawShot s : shots) {
				if (s.name.equalsIgnoreCase(this.forcedShotName)) return s;
			}
		}
		return byWeight(shots);
	}

	/**
	 * Negative weights count as zero; if all are zero the pick is uniform. Weights 1 and 3 with a
	 * roll of 2.5: 2.5 - 1 = 1.5, then 1.5 - 3 < 0, so the second preset wins.
	 */
	private static DrawShot byWeight(List<DrawShot> shots) {
		double total = 0.0;
		for (DrawShot s : shots) total += Math.max(0.0, s.weight);
		if (total <= 0.0) return shots.get(RANDOM.nextInt(shots.size()));

		double roll = RANDOM.nextDouble() * total;
		for (DrawShot s : shots) {
			roll -= Math.max(0.0, s.weight);
			if (roll <= 0.0) return s;
		}
		// Reached only through floating-point rounding at the top end of the roll.
		return shots.get(shots.size() - 1);
	}

	/**
	 * True only for an integrated server that has not been opened to LAN.
	 */
	private static boolean isSoloWorld(Minecraft mc) {
		return mc.hasSingleplayerServer()
				&& mc.getSingleplayerServer() != null
				&& !mc.getSingleplayerServer().isPublished();
	}


	private void sendRate(float rate) {
		// Sends only when the server side can receive this payload type.
		if (!ClientPlayNetworking.canSend(KillcamStatePayload.TYPE)) return;
		Vec3 focus = soundFocus();
		ClientPlayNetworking.send(new KillcamStatePayload(true, rate,
				(float) focus.x, (float) focus.y, (float) focus.z));
	}


	/**
	 * Refreshes lastTargetPos from the live target; while it is still the zero vector, the anchor
	 * eye is used instead.
	 */
	private Vec3 soundFocus() {
		LivingEntity target = targetOf(this.targetId);
		if (target != null) {
			this.lastTargetPos = target.position().add(0.0, target.getBbHeight() * 0.6, 0.0);
		}
		return this.lastTargetPos.lengthSqr() > 0.0 ? this.lastTargetPos : this.anchorEye;
	}

	/**
	 * The stop payload carries 20, the normal tick rate, and a zero focus.
	 */
	private static void sendStop() {
		if (ClientPlayNetworking.canSend(KillcamStatePayload.TYPE)) {
			ClientPlayNetworking.send(new KillcamStatePayload(false, 20.0F, 0.0F, 0.0F, 0.0F));
		}
	}

	private static void log(KillcamConfig cfg, String message) {
		if (cfg.debugLog) SkyrimKillcam.LOGGER.info("[killcam] {}", message);
	}

}
