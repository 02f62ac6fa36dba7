/*
 * Common startup: it reads the settings file into the shared config instance, then registers the
 * network payloads and the server-side handler, and logs once all three steps have returned.
 */
package dev.pririvan.skyrimkillcam;

import dev.pririvan.skyrimkillcam.net.KillcamNetworking;
import dev.pririvan.skyrimkillcam.server.ServerKillcamHandler;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entrypoint. Loads the config and registers the network payloads and server handler. */
public class SkyrimKillcam implements ModInitializer {
    public static final String MOD_ID = "skyrimkillcam";
    public static final Logger LOGGER = LoggerFactory.getLogger("SkyrimKillcam");

    /**
     * Builds an identifier under the mod's namespace, so callers pass only the path part.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        KillcamConfig.load();
        KillcamNetworking.registerPayloads();
        ServerKillcamHandler.register();
        LOGGER.info("SkyrimKillcam initialised");
    }
}
