// Stand-in for Minecraft's ByteBufCodecs: the codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(RegistryFriendlyByteBuf buf) { return buf.readBoolean(); }

        public void encode(RegistryFriendlyByteBuf buf, Boolean v) { buf.writeBoolean(v); }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        public Float decode(RegistryFriendlyByteBuf buf) { return buf.readFloat(); }

        public void encode(RegistryFriendlyByteBuf buf, Float v) { buf.writeFloat(v); }
    };

    private ByteBufCodecs() {}
}
