/*
 * Drives the whole mod through Game.play, one scripted session per test, and checks what the
 * session prints: frame lines with the tick rate, camera mode and pose, HUD and input state and
 * the count of mobs left, sound lines with their volume, and chat replies. Each session starts
 * afresh from the config file given, so nothing carries between tests. Most use ALWAYS, so any
 * qualifying shot plays, and BOW_KILL, a lethal full-draw bow shot at a zombie 20 blocks away.
 */
package dev.pririvan.skyrimkillcam;

import static dev.pririvan.skyrimkillcam.Game.ALWAYS;
import static dev.pririvan.skyrimkillcam.Game.BOW_KILL;
import static dev.pririvan.skyrimkillcam.Game.after;
import static dev.pririvan.skyrimkillcam.Game.frame;
import static dev.pririvan.skyrimkillcam.Game.lastFrame;
import static dev.pririvan.skyrimkillcam.Game.play;
import static dev.pririvan.skyrimkillcam.Game.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, played in the stand-in host with the mixins woven. */
class JobsTest {

    @Test
    void modStartWritesTheConfigAndRegistersTheClient() throws Exception {
        // No file exists beforehand, so the config on disk can only come from the mod writing its
        // defaults at start.
        String out = play(null, "/killcam status");
        assertTrue(Files.readString(Game.CONFIG).contains("\"configVersion\": 2"));
        assertTrue(out.contains("[chat] [SkyrimKillcam] stage=IDLE ticks=0 cooldown=0 shot=-"), out);
    }

    @Test
    void bowKillcamHoldsTheShotThroughTheDrawThenTrailsItToTheKill() throws Exception {
        String out = play(ALWAYS, with(BOW_KILL, "wait 10", "/killcam status", "wait 35", "/killcam status",
                "wait 20", "/killcam status", "wait 60", "/killcam status"));
        // The first slowed third-person frame is 26, right after the 25 ticks of "use 25", so the
        // killcam begins at the release.
        int slowed = frame(out, "rate=8.0 cam=THIRD_PERSON_BACK");
        int shot = frame(out, "entity.arrow.shoot");
        assertEquals(26, slowed, out);
        // The release is held through the draw shot, so the arrow's launch sound comes at least 34
        // frames into the slow motion.
        assertTrue(shot >= slowed + 34, "the arrow leaves only after the draw: " + out);
        assertTrue(out.indexOf("stage=DRAW") < out.indexOf("stage=FLIGHT") && out.indexOf("stage=FLIGHT") < out.indexOf("stage=IMPACT"), out);
        assertTrue(after(out, "wait 60").contains("stage=IDLE"), out);
        // Afterwards the rate is back to 20 and the camera is first person at the eye, 65.62 for a
        // player standing at y 64, with no roll and the HUD drawn.
        assertTrue(lastFrame(out).contains("rate=20.0 cam=FIRST_PERSON at=(0.50, 65.62, 0.50) yaw=0.0 pitch=0.0 roll=0.0 hud=drawn"), out);
        assertTrue(lastFrame(out).endsWith("mobs=0"), out);
    }

    @Test
    void crossbowAndTridentShotsStartAtTheFlight() throws Exception {
        for (String weapon : new String[] {"crossbow", "trident"}) {
            // "fire" shoots with no held draw, so two ticks later the status already reports the
            // flight stage.
            String out = play(ALWAYS, "mob zombie 0.5 64 20.5 4", "give " + weapon, "fire", "wait 2", "/killcam status", "wait 80");
            assertTrue(out.contains("stage=FLIGHT"), out);
            assertTrue(frame(out, "rate=8.0 cam=THIRD_PERSON_BACK") > 0, out);
            assertTrue(lastFrame(out).contains("rate=20.0 cam=FIRST_PERSON") && lastFrame(out).endsWith("mobs=0"), out);
        }
    }

    @Test
    void serverSlowsOnlyASoloWorldAndRestoresOnDisconnect() throws Exception {
        // "join" brings in a second player first: the client still runs its draw stage, but the
        // server never slows.
        String shared = play(ALWAYS, with(new String[] {"join"}, with(BOW_KILL, "wait 5", "/killcam status")));
        assertTrue(shared.contains("stage=DRAW"), shared);
        assertEquals(-1, frame(shared, "rate=8.0"), shared);

        String left = play(ALWAYS, with(BOW_KILL, "wait 5", "disconnect"));
        assertTrue(frame(left, "rate=8.0") > 0, left);
        // Disconnecting mid-killcam must leave the last frame back at rate 20.
        assertTrue(lastFrame(left).contains("rate=20.0 (disconnected)"), left);
    }

    @Test
    void soundIsLoweredAndTheHitIsHeardFromAfarOnlyDuringTheKillcam() throws Exception {
        String out = play(ALWAYS, with(BOW_KILL, "wait 80"));
        // During the killcam the shot plays at 0.40 volume, and the hit, 20 blocks off, is still
        // heard.
        assertTrue(out.contains("sound=entity.arrow.shoot@0.40"), out);
        assertTrue(out.contains("entity.arrow.hit@0.40"), out);

        // With the mod disabled the same kill plays at full volume, and the hit stays unheard at
        // that range.
        String plain = play("{\"configVersion\": 2, \"enabled\": false}", with(BOW_KILL, "wait 20"));
        assertTrue(plain.contains("sound=entity.arrow.shoot@1.00") && plain.contains("mobs=0"), plain);
        assertFalse(plain.contains("entity.arrow.hit"), "20 blocks is past vanilla's 16: " + plain);
    }

    @Test
    void presentationRollsHidesTheHudAndLocksMovementAndMouseWhileItPlays() throws Exception {
        // Walking and mouse input arrive while the killcam runs; the frame at rate 8.0 shows them
        // swallowed, with no keys, zero look and the player still on its spawn spot.
        String out = play(ALWAYS, with(BOW_KILL, "walk on", "look 100 0", "wait 5", "/killcam status", "wait 100"));
        String during = out.lines().filter(l -> l.contains("rate=8.0")).findFirst().orElse("");
        assertTrue(during.contains("cam=THIRD_PERSON_BACK") && during.contains("hud=hidden keys=- look=0.0/0.0 player=(0.50, 64.00, 0.50)"), out);
        assertFalse(during.contains("roll=0.0"), during);
        // Afterwards the held forward key and the mouse reach the player again, and it walks off.
        assertTrue(lastFrame(out).contains("roll=0.0 hud=drawn keys=forward look=15.0/0.0"), out);
        assertFalse(lastFrame(out).contains("player=(0.50, 64.00, 0.50)"), "walks again after: " + out);
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        // The 50 is set without closing the screen, so it is never saved; reload reads the file
        // again and the default 40% shows.
        String out = play(ALWAYS, "settings", "set Slow motion = 50", "/killcam reload", "settings");
        assertTrue(out.contains("[chat] [SkyrimKillcam] config reloaded"), out);
        assertTrue(after(out, "/killcam reload").contains("[Slow motion: 40%]"), out);
    }

    @Test
    void forceMakesTheNextLethalShotPlay() throws Exception {
        String never = "{\"configVersion\": 2, \"chance\": 0.0}";
        // With chance 0 the first kill plays nothing; after force, the next kill plays.
        String out = play(never, with(with(BOW_KILL, "wait 20", "/killcam force"), with(BOW_KILL, "wait 5")));
        assertTrue(out.contains("[chat] [SkyrimKillcam] next lethal shot will trigger a killcam"), out);
        assertEquals(-1, frame(out.substring(0, out.indexOf("> /killcam force")), "rate=8.0"), out);
        assertTrue(frame(after(out, "/killcam force"), "rate=8.0") > 0, out);
    }

    @Test
    void statusTellsTheStage() throws Exception {
        String out = play(ALWAYS, with(BOW_KILL, "wait 1", "/killcam status"));
        assertTrue(out.matches("(?s).*\\[chat] \\[SkyrimKillcam] stage=DRAW ticks=\\d+ cooldown=\\d+ shot=\\w+.*"), out);
    }

    @Test
    void shotsListsThePresets() throws Exception {
        String out = play(ALWAYS, "/killcam shots");
        // Each preset is listed with its forward, right and up offsets and its roll.
        assertTrue(out.contains("presets: face_on (fwd 1.85, right -0.55, up -0.30, roll -22), close_face"), out);
        assertTrue(out.contains("high_quarter_right (fwd 1.40, right 1.20, up 0.55, roll 20)"), out);
    }

    @Test
    void shotLocksAPresetAndAnswersAnUnknownNameWithAnError() throws Exception {
        // An unknown name is refused, profile_right is locked before the shot and shows in the
        // status, and "random" is accepted as a name.
        String out = play(ALWAYS, with(new String[] {"/killcam shot nosuch", "/killcam shot profile_right"},
                with(BOW_KILL, "wait 1", "/killcam status", "/killcam shot random")));
        assertTrue(out.contains("[chat] error: [SkyrimKillcam] no preset named nosuch - try /killcam shots"), out);
        assertTrue(out.contains("shot=profile_right"), out);
        assertTrue(out.contains("locked to preset: random"), out);
    }

    @Test
    void settingsScreenEditsTheConfigAndSavesOnClose() throws Exception {
        // 99 is more than the screen allows, so it shows as 60, and the file written on close
        // holds 60.0.
        String out = play(ALWAYS, "settings", "set Hide the HUD = off", "set Minimum shot distance = 99", "close");
        assertTrue(out.contains("[Killcam enabled: ON]") && out.contains("[Lock movement during the killcam: ON]"), out);
        assertTrue(out.contains("[Minimum shot distance: 60 blocks]"), out);
        String saved = Files.readString(Game.CONFIG);
        assertTrue(saved.contains("\"hideHud\": false") && saved.contains("\"minTargetDistance\": 60.0"), saved);
    }
}
