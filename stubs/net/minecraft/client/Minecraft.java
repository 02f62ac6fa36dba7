// Stand-in for Minecraft's client: a singleplayer world, ticked at the integrated server's tick rate,
// and a frame drawn every 1/20 s of real time.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Camera camera = new Camera();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Hud hud = new Hud();
    private final SoundManager soundManager = new SoundManager();
    public LocalPlayer player;
    public Level level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private IntegratedServer singleplayerServer;
    private float tickProgress;
    /** The view's roll in the last frame, in degrees. */
    public float roll;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this);
    }

    /** Opens a singleplayer world with the player standing at the origin, facing +Z. */
    @SuppressWarnings("unchecked")
    public void startSingleplayer() {
        singleplayerServer = new IntegratedServer();
        level = singleplayerServer.overworld();
        player = new LocalPlayer(level, options);
        player.moveTo(0.5, Level.GROUND, 0.5);
        // Packets sent to the player are handled at once on this thread, not carried over a
        // connection as in Minecraft.
        player.connection = packet -> ((Packet<Minecraft>) packet).handle(this);
        level.addFreshEntity(player);
        singleplayerServer.getPlayerList().add(player);
        gameMode = new MultiPlayerGameMode();
        camera.setEntity(player);
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), this);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(), singleplayerServer);
        singleplayerServer.halt();
        singleplayerServer = null;
        level = null;
        player = null;
        gameMode = null;
    }

    /** One frame: the game ticks as often as the tick rate lets it, then the view is drawn. */
    public void runFrame() {
        // Ticks follow the tick rate per frame, not elapsed real time as Minecraft's timer does:
        // at rate 10 a tick runs every second frame, at 40 two run each frame.
        tickProgress += (singleplayerServer != null ? singleplayerServer.tickRateManager().tickrate() : 20.0F) / 20.0F;
        for (; tickProgress >= 1.0F; tickProgress -= 1.0F) {
            if (singleplayerServer != null) singleplayerServer.tickServer();
            tick();
        }
        render(tickProgress);
    }

    private void tick() {
        if (player != null) {
            if (player.isUsingItem()) {
                if (!options.keyUse.isDown()) gameMode.releaseUsingItem(player);
            } else if (options.keyUse.isDown()) {
                player.startUsingItem();
            }
            player.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void render(float partialTick) {
        hud.drawn = false;
        roll = 0.0F;
        if (player == null) return;
        mouseHandler.turnPlayer(partialTick);
        camera.alignWithEntity(partialTick);
        PoseStack poseStack = new PoseStack();
        gameRenderer.bobHurt(new CameraRenderState(), poseStack);
        // roll has no Minecraft counterpart; it is read back as the Z-axis angle of the rotation
        // bobHurt leaves on the pose stack.
        roll = (float) Math.toDegrees(2.0 * Math.atan2(poseStack.rotation.z, poseStack.rotation.w));
        hud.extractRenderState(partialTick);
    }
}
