/*
 * Registers the killcam state payload's type and codec for client-to-server play traffic so the
 * server can decode it.
 */
package dev.pririvan.skyrimkillcam.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** Registers the single C2S payload type. */
public final class KillcamNetworking {
    private KillcamNetworking() {}

    public static void registerPayloads() {
        PayloadTypeRegistry.serverboundPlay().register(KillcamStatePayload.TYPE, KillcamStatePayload.CODEC);
    }
}
