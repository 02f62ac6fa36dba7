// Stand-in for Minecraft's ClientboundSoundPacket: the client plays the sound it carries.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(String sound, SoundSource source, double x, double y, double z, float volume, float pitch)
        implements Packet<Minecraft> {

    @Override
    public void handle(Minecraft client) {
        // Plays the sound directly, whereas Minecraft hands the packet to the client's packet
        // listener.
        client.getSoundManager().play(new AbstractSoundInstance(sound, source, volume, pitch, x, y, z));
    }
}
