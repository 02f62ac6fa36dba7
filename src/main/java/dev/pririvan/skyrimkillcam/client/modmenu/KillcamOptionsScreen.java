/*
 * Builds the killcam settings screen as a list of toggles and integer sliders bound to the shared
 * config object. Each option's setter writes straight into a config field, so changes take effect
 * as they are made. The whole config is written out when the screen is removed. Fractional
 * settings appear on the sliders as whole tenths or percentages, and the setters convert them
 * back.
 */
package dev.pririvan.skyrimkillcam.client.modmenu;

import dev.pririvan.skyrimkillcam.KillcamConfig;

import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/**
 * The Mod Menu options screen for the killcam.
 *
 * Changes are written to the config as they are made and saved when the screen closes.
 */
public class KillcamOptionsScreen extends OptionsSubScreen {

    public KillcamOptionsScreen(Screen previous) {
        super(previous, Minecraft.getInstance().options, Component.literal("Skyrim Killcam"));
    }

    @Override
    protected void addOptions() {
        // Nothing is built when the option list is absent, because every option is added to it.
        if (list == null) {
            return;
        }

        KillcamConfig cfg = KillcamConfig.get();

        list.addBig(bool("Killcam enabled", cfg.enabled, v -> cfg.enabled = v));

        // The value is stored as a fraction and edited as a percent: 0.35 shows as 35% and is
        // written back as 0.35.
        list.addBig(slider("Slow motion", 20, 100, Math.round(cfg.timeScale * 100),
                v -> cfg.timeScale = v / 100f, v -> v + "%"));

        list.addBig(slider("Seconds on the archer", 5, 40, tenths(cfg.drawHoldSeconds),
                v -> cfg.drawHoldSeconds = v / 10d, KillcamOptionsScreen::seconds));

        list.addBig(slider("Seconds on the kill", 5, 40, tenths(cfg.impactHoldSeconds),
                v -> cfg.impactHoldSeconds = v / 10d, KillcamOptionsScreen::seconds));

        // A slider value of 25 stores 2.5 and is labelled 2.5x.
        list.addBig(slider("Camera pull-back in flight", 10, 60, tenths(cfg.flightOffsetScale),
                v -> cfg.flightOffsetScale = v / 10d, v -> String.format("%.1fx", v / 10d)));

        // The distance is edited in whole blocks, so a stored 12.4 shows as 12. Zero is labelled
        // as no minimum.
        list.addBig(slider("Minimum shot distance", 0, 60, (int) Math.round(cfg.minTargetDistance),
                v -> cfg.minTargetDistance = v, v -> v == 0 ? "no minimum" : v + " blocks"));

        // Zero tenths is labelled as an immediate cut. Any other value is shown in seconds, so 15
        // reads 1.5 s.
        list.addBig(slider("Seconds to linger after a miss", 0, 40, tenths(cfg.missLingerSeconds),
                v -> cfg.missLingerSeconds = v / 10d, v -> v == 0 ? "cut immediately" : seconds(v)));

        list.addBig(bool("Play with other enemies nearby", cfg.allowMultipleCombatants,
                v -> cfg.allowMultipleCombatants = v));

        list.addBig(bool("Sneak kills ignore that limit", cfg.sneakBypassesCombatants,
                v -> cfg.sneakBypassesCombatants = v));

        list.addBig(bool("Always play on boss kills", cfg.alwaysOnBoss,
                v -> cfg.alwaysOnBoss = v));

        list.addBig(bool("Slow the sound too", cfg.slowSound,
                v -> cfg.slowSound = v));

        list.addBig(bool("Hide the HUD", cfg.hideHud, v -> cfg.hideHud = v));

        list.addBig(bool("Lock movement during the killcam", cfg.lockMovement,
                v -> cfg.lockMovement = v));
    }

    @Override
    public void removed() {
        // The save runs before the superclass handles removal, so every edit made on the screen is
        // persisted when it closes.
        KillcamConfig.save();
        super.removed();
    }

    // Durations and scales are edited as integer tenths on the sliders.
    private static int tenths(double value) {
        // Rounds to the nearest tenth, so 1.5 becomes 15 and 1.26 becomes 13.
        return (int) Math.round(value * 10);
    }

    private static String seconds(int tenths) {
        return String.format("%.1f s", tenths / 10d);
    }

    private static OptionInstance<Integer> slider(String label, int min, int max, int current,
                                                  Consumer<Integer> setter, IntFunction<String> display) {
        // A config value outside the slider range is shown at the nearest end. For example, a
        // timeScale of 0.1 gives 10 and appears as 20%.
        int clamped = Math.max(min, Math.min(max, current));
        return new OptionInstance<>(label, OptionInstance.noTooltip(),
                (caption, value) -> Component.literal(label + ": " + display.apply(value)),
                new OptionInstance.IntRange(min, max), clamped, setter::accept);
    }

    private static OptionInstance<Boolean> bool(String label, boolean current, Consumer<Boolean> setter) {
        // The setter receives each toggle as it happens, like the slider setters.
        return OptionInstance.createBoolean(label, current, setter::accept);
    }
}
