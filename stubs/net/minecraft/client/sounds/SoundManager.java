// Stand-in for Minecraft's SoundManager: keeps what was played, with the pitch it plays at.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(String.format("%s@%.2f", sound.getLocation(), sound.getPitch()));
    }
}
