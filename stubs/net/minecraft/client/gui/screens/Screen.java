// Stand-in for Minecraft's Screen: opened with init, left with removed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;

    protected Screen(Component title) { this.title = title; }

    /**
     * Minecraft's init also takes the screen width and height.
     */
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        init();
    }

    protected void init() {}

    public void removed() {}

    public void onClose() { minecraft.setScreen(null); }
}
