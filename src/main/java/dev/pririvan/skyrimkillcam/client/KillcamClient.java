/*
 * Wires up the client side of the killcam: at the end of every client tick the client is handed to
 * the shared controller, a disconnect hard-stops it, and a /killcam command tree offers reload,
 * force, status, preset listing and preset locking. Every command acts only on the local config
 * and the controller singleton, and none of them sends anything to the server.
 */
package dev.pririvan.skyrimkillcam.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.network.chat.Component;

/** Client entrypoint. Drives the controller each tick and registers the /killcam commands. */
public class KillcamClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Registered on the end-of-tick event, so the controller is called once per client tick
        // with the live client.
        ClientTickEvents.END_CLIENT_TICK.register(client -> KillcamController.INSTANCE.clientTick(client));

        // Stop any running killcam on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                KillcamController.INSTANCE.hardStop(client));

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Client-side tools; they only touch the local config and the controller.
        dispatcher.register(ClientCommands.literal("killcam")
                .then(ClientCommands.literal("reload").executes(ctx -> {
                    // Re-reads the file into the shared config; if parsing fails, the previous
                    // values stay and the file is not rewritten, but the success message below is
                    // still sent.
                    KillcamConfig.load();
                    ctx.getSource().sendFeedback(Component.literal("[SkyrimKillcam] config reloaded"));
                    return 1;
                }))
                .then(ClientCommands.literal("force").executes(ctx -> {
                    KillcamController.INSTANCE.armForceNextShot();
                    ctx.getSource().sendFeedback(Component.literal("[SkyrimKillcam] next lethal shot will trigger a killcam"));
                    return 1;
                }))
                .then(ClientCommands.literal("status").executes(ctx -> {
                    ctx.getSource().sendFeedback(Component.literal("[SkyrimKillcam] " + KillcamController.INSTANCE.status()));
                    return 1;
                }))
                .then(ClientCommands.literal("shots").executes(ctx -> {
                    ctx.getSource().sendFeedback(Component.literal("[SkyrimKillcam] presets: "
                            + String.join(", ", KillcamController.INSTANCE.shotNames())));
                    return 1;
                }))
                .then(ClientCommands.literal("shot")
                        .then(ClientCommands.argument("name", StringArgumentType.word()).executes(ctx -> {
                            // word() takes a single unquoted token, so a preset name with spaces
                            // cannot be typed. A false result from forceShot means no preset
                            // matched, and an error is shown instead of feedback.
                            String name = StringArgumentType.getString(ctx, "name");
                            if (KillcamController.INSTANCE.forceShot(name)) {
                                ctx.getSource().sendFeedback(Component.literal("[SkyrimKillcam] locked to preset: " + name + " (use 'random' to unlock)"));
                            } else {
                                ctx.getSource().sendError(Component.literal("[SkyrimKillcam] no preset named " + name + " - try /killcam shots"));
                            }
                            // Returns 1 on both branches, so Brigadier counts an unknown preset as
                            // a completed command; the failure shows only in the error message.
                            return 1;
                        }))));
    }
}
