/*
 * Loads KillcamConfig from a file written or deleted beforehand and checks how defaults, version
 * upgrades, unreadable files and empty preset lists come out.
 */
package dev.pririvan.skyrimkillcam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KillcamConfigTest {

    /**
     * Puts the file in place, or removes it for null, then reloads and returns the config.
     */
    private static KillcamConfig load(String file) throws Exception {
        Files.createDirectories(Game.CONFIG.getParent());
        if (file == null) Files.deleteIfExists(Game.CONFIG);
        else Files.writeString(Game.CONFIG, file);
        KillcamConfig.load();
        return KillcamConfig.get();
    }

    /**
     * A load with no file after each test leaves the defaults in memory and on disk for the next.
     */
    @AfterEach
    void backToDefaults() throws Exception {
        load(null);
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaults() throws Exception {
        KillcamConfig cfg = load(null);
        assertEquals(12, cfg.drawShots.size());
        assertEquals(0.5, cfg.chance);
        assertTrue(Files.readString(Game.CONFIG).contains("\"configVersion\": 2"));
    }

    @Test
    void anOlderFileGetsTheCurrentPresetsAndKeepsEverythingElse() throws Exception {
        // A version 1 file keeps its chance, but its one preset is swapped for the current 12 and
        // the file is rewritten as version 2.
        KillcamConfig cfg = load("{\"configVersion\": 1, \"chance\": 0.9, \"drawShots\": [{\"name\": \"mine\"}]}");
        assertEquals(0.9, cfg.chance);
        assertEquals("face_on", cfg.drawShots.get(0).name);
        assertEquals(12, cfg.drawShots.size());
        assertTrue(Files.readString(Game.CONFIG).contains("\"configVersion\": 2"));

        cfg = load("{\"configVersion\": 2, \"drawShots\": [{\"name\": \"mine\"}]}");
        assertEquals("mine", cfg.drawShots.get(0).name, "a current file keeps its presets");
    }

    @Test
    void aFileThatCantBeReadIsLeftAsItIs() throws Exception {
        // The doubled comma makes this unreadable JSON.
        String broken = "{\"configVersion\": 2, \"chance\": 0.9,,}";
        assertEquals(0.5, load(broken).chance, "the defaults are used");
        assertEquals(broken, Files.readString(Game.CONFIG), "the user's file is not overwritten");
    }

    @Test
    void anEmptyPresetListFallsBackToTheDefaults() throws Exception {
        // An empty list yields the 12 defaults.
        assertEquals(12, load("{\"configVersion\": 2, \"drawShots\": []}").drawShots.size());
    }
}
