// Stand-in for Minecraft's MinecraftServer: one level, its players and its tick rate.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public abstract class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final Level level = new Level(this);

    public abstract boolean isSingleplayer();

    public PlayerList getPlayerList() { return playerList; }

    public ServerTickRateManager tickRateManager() { return tickRateManager; }

    public Level overworld() { return level; }

    public void tickServer() {
        level.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void halt() {
        // Only fires the stopping event, unlike Minecraft, where halting also ends the server's
        // run loop.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
