// Stand-in for Minecraft's AbstractSoundInstance: one playing sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

public class AbstractSoundInstance implements SoundInstance {
    protected final String location;
    protected final SoundSource source;
    /**
     * No getters expose volume or position here, unlike Minecraft's.
     */
    protected final float volume, pitch;
    protected final double x, y, z;

    public AbstractSoundInstance(String location, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this.location = location; this.source = source; this.volume = volume; this.pitch = pitch;
        this.x = x; this.y = y; this.z = z;
    }

    @Override
    public String getLocation() { return location; }

    @Override
    public SoundSource getSource() { return source; }

    @Override
    public float getPitch() { return pitch; }
}
