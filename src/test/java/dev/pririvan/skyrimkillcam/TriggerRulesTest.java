/*
 * Checks each gate on whether a shot plays a killcam, looking only for a frame slowed to rate 8.0:
 * lethality, cooldown, distance, nearby combatants, bosses, forced shots and the check made again
 * at the held release.
 */
package dev.pririvan.skyrimkillcam;

import static dev.pririvan.skyrimkillcam.Game.ALWAYS;
import static dev.pririvan.skyrimkillcam.Game.BOW_KILL;
import static dev.pririvan.skyrimkillcam.Game.after;
import static dev.pririvan.skyrimkillcam.Game.frame;
import static dev.pririvan.skyrimkillcam.Game.play;
import static dev.pririvan.skyrimkillcam.Game.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules that decide whether a shot plays a killcam ({@code KillcamController.roll} and the release re-check). */
class TriggerRulesTest {

    private static boolean killcam(String config, String... lines) throws Exception {
        return frame(play(config, lines), "rate=8.0") > 0;
    }

    /**
     * The extra lines come first, then the mob, a 25-tick draw, the release and five ticks of
     * waiting.
     */
    private static String[] bowAt(String mob, String... before) {
        return with(with(before, mob, "give bow", "use 25", "release"), "wait 5");
    }

    @Test
    void onlyALethalShotPlaysUnlessAnyHitMode() throws Exception {
        // 40 health is more than one arrow can take.
        String tough = "mob zombie 0.5 64 20.5 40";
        assertFalse(killcam(ALWAYS, bowAt(tough)));
        assertTrue(killcam("{\"configVersion\": 2, \"chance\": 1.0, \"lethalityMode\": \"any_hit\"}", bowAt(tough)));
    }

    @Test
    void cooldownSuppressesTheNextShot() throws Exception {
        String config = "{\"configVersion\": 2, \"chance\": 1.0, \"cooldownTicks\": 400}";
        String out = play(config, with(with(BOW_KILL, "wait 100", "/killcam status"), with(BOW_KILL, "wait 5")));
        // "cooldown=3" matches by prefix, so a count in the 300s left of the 400 passes; the next
        // shot is still inside it.
        assertTrue(out.contains("cooldown=3"), out);
        assertEquals(-1, frame(after(out, "/killcam status"), "rate=8.0"), out);
    }

    @Test
    void aTargetCloserThanTheMinimumDistanceIsSkipped() throws Exception {
        // At 10 blocks the zombie is closer than the minimum distance, where BOW_KILL's 20 plays.
        assertFalse(killcam(ALWAYS, bowAt("mob zombie 0.5 64 10.5 4")));
    }

    @Test
    void otherCombatantsNearbySuppressItUnlessSneaking() throws Exception {
        String target = "mob zombie 0.5 64 20.5 4", nearby = "mob zombie 4.5 64 0.5 20";
        assertFalse(killcam(ALWAYS, bowAt(target, nearby)));
        assertTrue(killcam(ALWAYS, bowAt(target, nearby, "sneak on")));
        assertTrue(killcam(ALWAYS, bowAt(target, "mob pig 4.5 64 0.5 10")), "a harmless mob is no combatant");
    }

    @Test
    void aBossTargetBypassesEveryGate() throws Exception {
        String never = "{\"configVersion\": 2, \"chance\": 0.0}";
        // A wither at 8.5 blocks plays with chance 0 and nearer than the 10.5 a zombie fails at,
        // so chance and distance are both bypassed.
        assertTrue(killcam(never, bowAt("mob wither 0.5 64 8.5 4")));
        assertFalse(killcam("{\"configVersion\": 2, \"chance\": 0.0, \"alwaysOnBoss\": false}", bowAt("mob wither 0.5 64 8.5 4")));
    }

    @Test
    void aForcedShotStillObeysTheGatesAndWaitsForOneThatQualifies() throws Exception {
        String never = "{\"configVersion\": 2, \"chance\": 0.0}";
        // Force is set, a too-close shot follows and plays nothing, then the qualifying BOW_KILL
        // shot plays.
        String out = play(never, with(bowAt("mob zombie 0.5 64 10.5 4", "/killcam force"), with(BOW_KILL, "wait 5")));
        assertEquals(-1, frame(out.substring(0, out.indexOf("> mob zombie 0.5 64 20.5 4")), "rate=8.0"), out);
        assertTrue(frame(after(out, "mob zombie 0.5 64 20.5 4"), "rate=8.0") > 0, out);
    }

    @Test
    void aWallRaisedDuringTheDrawFailsTheReleaseCheckAndBowsOut() throws Exception {
        // The two stone blocks, placed five ticks into the held draw, stand between shooter and
        // target.
        String out = play(ALWAYS, with(BOW_KILL, "wait 5", "block 0 64 10 stone", "block 0 65 10 stone", "wait 60", "/killcam status"));
        assertTrue(frame(out, "rate=8.0") > 0, out);
        // The killcam started but stops before flight: no flight stage and no quietened shot
        // sound.
        assertFalse(out.contains("stage=FLIGHT") || out.contains("entity.arrow.shoot@0.40"), out);
        assertTrue(out.contains("stage=IDLE") && Game.lastFrame(out).contains("rate=20.0 cam=FIRST_PERSON"), out);
    }
}
