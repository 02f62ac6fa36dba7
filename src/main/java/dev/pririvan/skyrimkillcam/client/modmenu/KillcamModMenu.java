/*
 * Registers the killcam options screen with Mod Menu as this mod's config screen.
 */
package dev.pririvan.skyrimkillcam.client.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu entry point; opens {@code KillcamOptionsScreen}. */
public class KillcamModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference takes the parent screen that Mod Menu passes in.
        return KillcamOptionsScreen::new;
    }
}
