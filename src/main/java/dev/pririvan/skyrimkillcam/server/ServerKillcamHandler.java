package dev.pririvan.skyrimkillcam.server;

import dev.pririvan.skyrimkillcam.KillcamConfig;
import dev.pririvan.skyrimkillcam.SkyrimKillcam;
import dev.pririvan.skyrimkillcam.net.KillcamStatePayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerTickRateManager;

/**
 * Server side of singleplayer-authoritative killcam slow motion.
 *
 * <p>Slow motion works by reducing the world tick rate via {@link ServerTickRateManager} — exactly
 * {@code /tick rate}.
 *
 * <p>Sound ({@link #soundRadius}): via {@code PlayerListSoundMixin}, sounds that happen near the
 * killcam focus get an extended hearing radius so they stay audible to the camera even when they'd
 * fall outside normal attenuation range.
 *
 * <p>Outside a solo singleplayer world the request is ignored and the tick rate force-restored so a
 * killcam state can't latch.
 */
public final class ServerKillcamHandler {
    private static boolean active = false;
    private static float savedRate = 20F;
    /**
     * Counts server ticks since the last active payload. Ticks run at the slowed rate, so the
     * 600-tick limit at rate 1 lasts about 600 real seconds.
     */
    private static int watchdogTicks = 0;

    // Focus position of the killcam subject, updated with each active payload.
    private static double focusX, focusY, focusZ;

    // If the focus position (or any liveness) updates stop, force-restore so a disconnect can't
    // leave ambient world state pinned at the slow rate.
    private static final int WATCHDOG_LIMIT = 20 * 30;

    private ServerKillcamHandler() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(KillcamStatePayload.TYPE, (payload, context) -> handle(context.server(), payload));
        ServerTickEvents.END_SERVER_TICK.register(ServerKillcamHandler::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(ServerKillcamHandler::forceRestore);
        // In a solo world any disconnect is the only player leaving, so the killcam state is
        // cleared.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> forceRestore(server));
    }

    private static boolean isSoloWorld(MinecraftServer server) {
        // A count of zero is also accepted, which covers the moments while the player joins or
        // leaves. A LAN world with a second player fails this check.
        return server.isSingleplayer() && server.getPlayerList().getPlayerCount() <= 1;
    }

    private static void handle(MinecraftServer server, KillcamStatePayload payload) {
        // Multiplayer / non-singleplayer: never touch the shared tick rate.
        if (!isSoloWorld(server)) {
            // If another player has joined, an active killcam ends on its next payload.
            if (active) forceRestore(server);
            return;
        }
        ServerTickRateManager tickRates = server.tickRateManager();
        if (payload.active()) {
            // Only the first active payload records the rate. Recording it again later would store
            // the slow rate and restore to it.
            if (!active) {
                // Remember the current rate so forceRestore() can put it back via setTickRate().
                savedRate = tickRates.tickrate();
                active = true;
            }
            // Any active payload resets the watchdog, so the client must resend well within 600
            // ticks.
            watchdogTicks = 0;
            focusX = payload.focusX(); focusY = payload.focusY(); focusZ = payload.focusZ();
            // Clamped to the range 1 to 20. For example, 0.5 becomes 1 and 60 becomes 20.
            float rate = Math.max(1F, Math.min(20F, payload.tickRate()));
            tickRates.setTickRate(rate);
            if (KillcamConfig.get().debugLog) SkyrimKillcam.LOGGER.info("[killcam] tick rate -> {}", rate);
        } else {
            forceRestore(server);
        }
    }

    private static void tick(MinecraftServer server) {
        if (!active) return;
        // If we left the solo world somehow, get out immediately.
        if (!isSoloWorld(server) || ++watchdogTicks > WATCHDOG_LIMIT) {
            SkyrimKillcam.LOGGER.warn("[killcam] watchdog restored the tick rate");
            forceRestore(server);
        }
    }

    /**
     * Extended hearing radius for a sound at ({@code x},{@code y},{@code z}) while the killcam is
     * active; otherwise {@code vanillaRadius} unchanged. A sound is only boosted when it lies within
     * {@code soundFocusRadius} of the killcam focus, so ambient/distant sound keeps vanilla
     * attenuation.
     */
    public static double soundRadius(double x, double y, double z, double vanillaRadius) {
        if (!active) return vanillaRadius;
        KillcamConfig cfg = KillcamConfig.get();
        double dx = x - focusX, dy = y - focusY, dz = z - focusZ;
        double focus = cfg.soundFocusRadius;
        // This compares squared distances, which avoids a square root. For example, a focus radius
        // of 16 compares against 256.
        if (dx * dx + dy * dy + dz * dz > focus * focus) return vanillaRadius;
        // max keeps the vanilla radius whenever it is already larger, so the radius never shrinks.
        return Math.max(vanillaRadius, cfg.soundRadius);
    }

    /** Restores the saved tick rate. Safe to call anytime. Used on exit and on lifecycle hooks. */
    public static void forceRestore(MinecraftServer server) {
        // This returns early when inactive, so it is harmless to call from every hook.
        if (!active) return;
        active = false;
        watchdogTicks = 0;
        // active is cleared before this call, so a failed restore is logged once and never
        // retried.
        try {
            server.tickRateManager().setTickRate(savedRate);
        } catch (Exception e) {
            SkyrimKillcam.LOGGER.error("[killcam] failed to restore tick rate", e);
        }
        savedRate = 20F;
    }
}
