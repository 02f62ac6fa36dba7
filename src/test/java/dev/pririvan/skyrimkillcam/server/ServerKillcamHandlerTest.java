/*
 * Drives ServerKillcamHandler as the client would, sending KillcamStatePayload over
 * ClientPlayNetworking into a freshly started singleplayer server, and reads the result from its
 * tick rate manager and soundRadius. Registration happens once for the class; each test opens its
 * own world, and forceRestore runs after it so a slowed rate cannot carry into the next.
 */
package dev.pririvan.skyrimkillcam.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.pririvan.skyrimkillcam.net.KillcamNetworking;
import dev.pririvan.skyrimkillcam.net.KillcamStatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server side of the slow motion, reached as the client reaches it: a payload through its codec. */
class ServerKillcamHandlerTest {
    private MinecraftServer server;

    @BeforeAll
    static void registerAsTheModDoes() {
        KillcamNetworking.registerPayloads();
        ServerKillcamHandler.register();
    }

    @BeforeEach
    void openAWorld() {
        Minecraft mc = new Minecraft();
        mc.startSingleplayer();
        server = mc.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        ServerKillcamHandler.forceRestore(server);
    }

    private static void send(boolean active, float rate) {
        // The last three floats are the point sounds are measured from, as the sound test shows.
        ClientPlayNetworking.send(new KillcamStatePayload(active, rate, 0.5F, 65.0F, 20.5F));
    }

    private float rate() {
        return server.tickRateManager().tickrate();
    }

    @Test
    void theRateIsClampedAndTheSavedRateComesBackOnStop() {
        // A rate of 15 is set first so the restore on stop can be told from the default 20.
        server.tickRateManager().setTickRate(15.0F);
        send(true, 0.2F);
        // Requests are held to 1..20: 0.2 comes out as 1 and 50 as 20.
        assertEquals(1.0F, rate());
        send(true, 50.0F);
        assertEquals(20.0F, rate());
        send(false, 20.0F);
        assertEquals(15.0F, rate());
    }

    @Test
    void aWorldWithAnotherPlayerIsNeverSlowed() {
        server.getPlayerList().add(new Player(server.overworld()));
        send(true, 8.0F);
        assertEquals(20.0F, rate());
    }

    @Test
    void stoppingTheServerOrSilenceRestoresTheRate() {
        send(true, 8.0F);
        server.halt();
        assertEquals(20.0F, rate());

        send(true, 8.0F);
        // 600 server ticks pass with no further payload and the slow rate holds; one tick more
        // restores 20.
        for (int i = 0; i < 600; i++) server.tickServer();
        assertEquals(8.0F, rate(), "still within the watchdog's 30 s");
        server.tickServer();
        assertEquals(20.0F, rate());
    }

    @Test
    void soundsAreHeardFurtherOnlyNearTheFocusWhileActive() {
        assertEquals(16.0, ServerKillcamHandler.soundRadius(0.5, 65, 20.5, 16.0));
        send(true, 8.0F);
        // About 10 blocks from the focus the default 16 grows tenfold; 40 blocks away it stays 16.
        assertEquals(160.0, ServerKillcamHandler.soundRadius(2.5, 64, 30.5, 16.0));
        assertEquals(16.0, ServerKillcamHandler.soundRadius(0.5, 65, 60.5, 16.0));
    }

    @Test
    void thePayloadSurvivesItsCodec() {
        KillcamStatePayload sent = new KillcamStatePayload(true, 8.0F, 1.5F, -2.25F, 300.0F);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        KillcamStatePayload.CODEC.encode(buf, sent);
        buf.flip();
        assertEquals(sent, KillcamStatePayload.CODEC.decode(buf));
        // Nothing is left unread, so encode and decode agree on the layout.
        assertEquals(0, buf.readableBytes());
    }
}
