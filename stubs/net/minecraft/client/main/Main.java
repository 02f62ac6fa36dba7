// Stand-in for Minecraft's main: starts the game as Fabric does (entrypoints, client commands, a
// singleplayer world), then plays the player's part from plain lines and prints what the game shows.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class Main {
    private final Minecraft mc = new Minecraft();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final PrintStream out;
    private IntegratedServer server;
    private int frame;
    private String last = "";

    private Main(PrintStream out) { this.out = out; }

    /**
     * Unlike Minecraft's main, which parses launch arguments and opens a window, this reads script
     * lines: blank lines and lines starting with # are skipped, and each other line is echoed with
     * a > prefix before it is acted on.
     */
    public static void run(Reader in, PrintStream out) throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        Main game = new Main(out);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Fabric fires this callback when a world's command tree arrives; here it fires once,
        // before the world opens, on a dispatcher kept for the whole game.
        ClientCommandRegistrationCallback.EVENT.invoker().register(game.commands, new CommandBuildContext());
        game.mc.startSingleplayer();
        game.server = game.mc.getSingleplayerServer();
        BufferedReader lines = new BufferedReader(in);
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            game.act(line);
        }
        out.flush();
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "mob" -> {
                LivingEntity mob = new LivingEntity((EntityType<?>) EntityTypes.class.getField(w[1].toUpperCase()).get(null), mc.level);
                mob.moveTo(num(w, 2), num(w, 3), num(w, 4));
                if (w.length > 5) mob.setHealth((float) num(w, 5));
                if (w.length > 6) mob.setAttributeValue(Attributes.ARMOR, num(w, 6));
                mc.level.addFreshEntity(mob);
            }
            case "block" -> mc.level.setBlock(new BlockPos((int) num(w, 1), (int) num(w, 2), (int) num(w, 3)),
                    (BlockState) Blocks.class.getField(w[4].toUpperCase()).get(null));
            case "give" -> {
                ItemStack stack = new ItemStack((Item) Items.class.getField(w[1].toUpperCase()).get(null));
                for (int i = 2; i + 1 < w.length; i += 2) {
                    ResourceKey<Enchantment> key = (ResourceKey<Enchantment>) Enchantments.class.getField(w[i].toUpperCase()).get(null);
                    stack.enchant(mc.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), (int) num(w, i + 1));
                }
                mc.player.setMainHandItem(stack);
            }
            case "use" -> {
                mc.options.keyUse.setDown(true);
                frames((int) num(w, 1));
            }
            case "release" -> mc.options.keyUse.setDown(false);
            case "fire" -> mc.player.fire();
            case "sneak" -> mc.options.keyShift.setDown(w[1].equals("on"));
            case "walk" -> mc.options.keyUp.setDown(w[1].equals("on"));
            case "look" -> mc.mouseHandler.onMove(num(w, 1), num(w, 2));
            case "join" -> server.getPlayerList().add(new Player(server.overworld()));
            case "wait" -> frames((int) num(w, 1));
            case "settings" -> {
                ModMenuApi menu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
                mc.setScreen(menu.getModConfigScreenFactory().create(mc.screen));
                for (OptionInstance<?> option : ((OptionsSubScreen) mc.screen).getList().options) out.println("  [" + option + "]");
            }
            case "set" -> setOption(line.substring(4, line.lastIndexOf('=')).trim(), line.substring(line.lastIndexOf('=') + 1).trim());
            case "close" -> mc.screen.onClose();
            case "disconnect" -> {
                mc.disconnect();
                print(state());
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action: " + line);
                try {
                    commands.execute(line.substring(1), new FabricClientCommandSource(mc));
                } catch (CommandSyntaxException e) {
                    mc.hud.addMessage(Component.literal("error: " + e.getMessage()));
                }
                print("");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setOption(String caption, String value) {
        for (OptionInstance<?> option : ((OptionsSubScreen) mc.screen).getList().options) {
            if (option.caption().equals(caption)) {
                if (option.get() instanceof Boolean) ((OptionInstance<Boolean>) option).set(value.equals("on") || value.equals("true"));
                else ((OptionInstance<Integer>) option).set(Integer.parseInt(value));
                out.println("  [" + option + "]");
                return;
            }
        }
        throw new IllegalArgumentException("No option " + caption);
    }

    private static double num(String[] words, int i) { return Double.parseDouble(words[i]); }

    /**
     * A frame here is one runFrame call with no real time passing, so a count of 20 stands for 20
     * frames however long they take.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            mc.runFrame();
            frame++;
            print(state());
        }
    }

    /** What the game shows this frame. */
    private String state() {
        String rate = String.format("rate=%.1f", server.tickRateManager().tickrate());
        if (mc.player == null) return rate + " (disconnected)";
        List<String> keys = new ArrayList<>();
        for (KeyMapping key : mc.options.keyMappings) if (key.isDown()) keys.add(key.getName());
        int mobs = mc.level.getEntities(mc.player, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4), e -> e instanceof LivingEntity && e.isAlive()).size();
        return String.format("%s cam=%s at=%s yaw=%.1f pitch=%.1f roll=%.1f hud=%s keys=%s look=%.1f/%.1f player=%s mobs=%d", rate,
                mc.options.getCameraType(), mc.camera.position(), mc.camera.yRot(), mc.camera.xRot(), mc.roll,
                mc.hud.drawn ? "drawn" : "hidden", keys.isEmpty() ? "-" : String.join(",", keys),
                mc.player.getYRot(), mc.player.getXRot(), mc.player.position(), mobs);
    }

    /** Prints the frame's line when it differs from the last, then any sound and chat. */
    private void print(String state) {
        List<String> sounds = mc.getSoundManager().played;
        if (!state.isEmpty() && (!state.equals(last) || !sounds.isEmpty())) {
            out.println(String.format("%5d ", frame) + state + (sounds.isEmpty() ? "" : " sound=" + String.join(",", sounds)));
            last = state;
        }
        sounds.clear();
        mc.hud.chat.forEach(message -> out.println("[chat] " + message));
        mc.hud.chat.clear();
    }
}
