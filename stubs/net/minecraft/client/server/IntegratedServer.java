// Stand-in for Minecraft's IntegratedServer: the singleplayer world's server.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    @Override
    public boolean isSingleplayer() { return true; }

    /** Opening the world to LAN is not played here. */
    public boolean isPublished() { return false; }
}
