/*
 * Client-only entry point that wires the killcam into the game. It offers the settings screen to
 * the mod list, forwards each post-tick and each logout to the single KillcamController instance,
 * and registers a /killcam client command tree. That tree reloads config, arms or locks shots, and
 * reports state. The controller holds the runtime state, and this class only routes events and
 * commands to it.
 */
package dev.pririvan.skyrimkillcam.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "skyrimkillcam", dist = Dist.CLIENT)
public class SkyrimKillcamClient {

	public SkyrimKillcamClient(ModContainer container) {
		// Settings screen via the in-game mod list.
		container.registerExtensionPoint(
				IConfigScreenFactory.class,
				(mc, parent) -> new KillcamOptionsScreen(parent));

		// Runs once per client tick, after that tick's own processing.
		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> KillcamController.INSTANCE.clientTick(Minecraft.getInstance()));
		// Leaving a world calls hardStop on the controller.
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> KillcamController.INSTANCE.hardStop(Minecraft.getInstance()));
		NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, event -> registerCommands(event.getDispatcher()));
	}

	// --- commands -----------------------------------------------------------

	private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("killcam")
				.then(Commands.literal("reload")
						.executes(ctx -> {
							// Re-reads settings into KillcamConfig, replacing the values the
							// options screen and controller read through it.
							KillcamConfig.load();
							ctx.getSource().sendSuccess(() -> Component.literal("[SkyrimKillcam] config reloaded"), false);
							return 1;
						}))
				.then(Commands.literal("force")
						.executes(ctx -> {
							// Arms the controller for one upcoming lethal shot, as the reply text
							// describes.
							KillcamController.INSTANCE.armForceNextShot();
							ctx.getSource().sendSuccess(() -> Component.literal("[SkyrimKillcam] next lethal shot will trigger a killcam"), false);
							return 1;
						}))
				.then(Commands.literal("status")
						.executes(ctx -> {
							ctx.getSource().sendSuccess(() -> Component.literal("[SkyrimKillcam] " + KillcamController.INSTANCE.status()), false);
							return 1;
						}))
				.then(Commands.literal("shots")
						.executes(ctx -> {
							ctx.getSource().sendSuccess(() -> Component.literal("[SkyrimKillcam] presets: "
									+ String.join(", ", KillcamController.INSTANCE.shotNames())), false);
							return 1;
						}))
				.then(Commands.literal("shot")
						.then(Commands.argument("name", StringArgumentType.word())
								.executes(ctx -> {
									String name = StringArgumentType.getString(ctx, "name");
									// forceShot reports whether the name was accepted. An unknown
									// name sends a failure message, but the command still returns
									// 1 like the others.
									if (KillcamController.INSTANCE.forceShot(name)) {
										ctx.getSource().sendSuccess(() -> Component.literal("[SkyrimKillcam] locked to preset: " + name + " (use 'random' to unlock)"), false);
									} else {
										ctx.getSource().sendFailure(Component.literal("[SkyrimKillcam] no preset named " + name + " - try /killcam shots"));
									}
									return 1;
								}))));
	}
}
