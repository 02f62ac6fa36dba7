// Stand-in for Minecraft's Hud: whether it was drawn this frame, and the chat.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Hud {
    public boolean drawn;
    public final List<String> chat = new ArrayList<>();

    public void extractRenderState(float partialTick) {
        drawn = true;
    }

    public void addMessage(Component message) { chat.add(message.getString()); }
}
