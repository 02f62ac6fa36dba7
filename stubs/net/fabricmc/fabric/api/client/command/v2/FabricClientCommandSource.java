// Stand-in for Fabric API's FabricClientCommandSource: command feedback and errors go to the chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    private final Minecraft client;

    public FabricClientCommandSource(Minecraft client) { this.client = client; }

    public void sendFeedback(Component message) { client.hud.addMessage(message); }

    /** Shown red in the game; here marked "error:". */
    public void sendError(Component message) { client.hud.addMessage(Component.literal("error: " + message.getString())); }
}
