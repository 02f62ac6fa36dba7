// Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer, written then read.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private final ByteBuffer buffer = ByteBuffer.allocate(1024);

    /** Switches from writing to reading what was written. */
    public void flip() { buffer.flip(); }

    public void writeBoolean(boolean v) { buffer.put((byte) (v ? 1 : 0)); }

    public boolean readBoolean() { return buffer.get() != 0; }

    public void writeFloat(float v) { buffer.putFloat(v); }

    public float readFloat() { return buffer.getFloat(); }

    public int readableBytes() { return buffer.remaining(); }
}
