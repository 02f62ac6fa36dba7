package dev.pririvan.skyrimkillcam.net;

import dev.pririvan.skyrimkillcam.SkyrimKillcam;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client -> server: "I am now in (or out of) a server-authoritative killcam". Carries the target
 * tick rate and the zoomed-in subject position (used as the sound focus). When
 * {@code active} turns false the server restores the saved tick rate.
 */
public record KillcamStatePayload(boolean active, float tickRate, float focusX, float focusY, float focusZ) implements CustomPacketPayload {

    /**
     * The client must build this payload with the same id, or the server will not route it to the
     * receiver.
     */
    public static final Type<KillcamStatePayload> TYPE = new Type<>(SkyrimKillcam.id("killcam_state"));

    /**
     * Field order here is the wire order, so client and server must use the same codec. The
     * encoding is 1 boolean byte plus 4 floats, 17 bytes in all. Near coordinate 1,000,000 a float
     * only resolves steps of 0.0625.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KillcamStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, KillcamStatePayload::active,
            ByteBufCodecs.FLOAT, KillcamStatePayload::tickRate,
            ByteBufCodecs.FLOAT, KillcamStatePayload::focusX,
            ByteBufCodecs.FLOAT, KillcamStatePayload::focusY,
            ByteBufCodecs.FLOAT, KillcamStatePayload::focusZ,
            KillcamStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
