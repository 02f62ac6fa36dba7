// Stand-in for Minecraft's IntegratedServer: the singleplayer world's server.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private boolean published;

    @Override
    public boolean isSingleplayer() { return true; }

    public boolean isPublished() { return published; }

    public void publishServer() { published = true; }
}
