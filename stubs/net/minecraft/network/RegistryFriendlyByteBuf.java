// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer, written then read.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private ByteBuffer buffer = ByteBuffer.allocate(64);

    private ByteBuffer room(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() * 2 + bytes);
            buffer.flip();
            buffer = bigger.put(buffer);
        }
        return buffer;
    }

    /** Switches from writing to reading what was written. */
    public void flip() { buffer.flip(); }

    public void writeBoolean(boolean v) { room(1).put((byte) (v ? 1 : 0)); }

    public boolean readBoolean() { return buffer.get() != 0; }

    public void writeFloat(float v) { room(4).putFloat(v); }

    public float readFloat() { return buffer.getFloat(); }

    public int readableBytes() { return buffer.remaining(); }
}
