package dev.pririvan.skyrimkillcam.mixin;

import dev.pririvan.skyrimkillcam.server.ServerKillcamHandler;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * {@code PlayerList.broadcast(Player except, double x, double y, double z, double radius, ...)} is
 * the funnel {@code ServerLevel.playSeededSound} uses to send sound packets to nearby players. We
 * extend the vanilla attenuation radius for sounds near the killcam focus, so melee impacts stay
 * audible during the near-frozen slow-mo. Single-player only; gated by
 * {@link ServerKillcamHandler#soundRadius}.
 */
@Mixin(PlayerList.class)
public class PlayerListSoundMixin {

    // argsOnly: ordinal counts only the double arguments — x=0, y=1, z=2, radius=3.
    @ModifyVariable(
            method = "broadcast",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 3
    )
    private double killcam$widenSoundRadius(
            double radius,
            Player except, double x, double y, double z, double originalRadius,
            ResourceKey<Level> dimension, Packet<?> packet
    ) {
        // The returned value replaces the radius that broadcast uses. x, y and z are the sound's
        // position. soundRadius can only keep or enlarge the radius, and does so only while a
        // killcam is active.
        return ServerKillcamHandler.soundRadius(x, y, z, radius);
    }
}
