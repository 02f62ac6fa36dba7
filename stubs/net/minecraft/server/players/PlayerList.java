// Stand-in for Minecraft's PlayerList: the players on the server, and sending to those near a point.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PlayerList {
    private final List<Player> players = new ArrayList<>();

    public void add(Player player) { players.add(player); }

    public int getPlayerCount() { return players.size(); }

    /** Sends the packet to every player but {@code except} within {@code radius} of the point. */
    public void broadcast(Player except, double x, double y, double z, double radius, ResourceKey<Level> dimension, Packet<?> packet) {
        for (Player p : players) {
            double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
            if (p != except && dx * dx + dy * dy + dz * dz < radius * radius) p.connection.accept(packet);
        }
    }
}
