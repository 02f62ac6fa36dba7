// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions on the world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    /**
     * This stub only releases the item locally, whereas Minecraft also sends the release to the
     * server.
     */
    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }
}
