/*
 * Checks CameraClearance on a sight line from an eye to a camera five blocks along +Z: isClear
 * tells whether the view is open, and clamp pulls the camera in when it is not.
 */
package dev.pririvan.skyrimkillcam.client.cam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CameraClearanceTest {
    /**
     * A field initialiser, so under JUnit's default of a new instance per test each test gets its
     * own level and blocks placed in one never reach the other.
     */
    private final Level level = new IntegratedServer().overworld();
    private final Vec3 eye = new Vec3(0.5, 65.5, 0.5), camera = new Vec3(0.5, 65.5, 5.5);

    @Test
    void aClearPathKeepsTheCameraWhereItWasAsked() {
        assertTrue(CameraClearance.isClear(level, eye, camera));
        assertEquals(camera, CameraClearance.clamp(level, eye, camera));
        level.setBlock(new BlockPos(0, 65, 3), Blocks.GLASS);
        assertTrue(CameraClearance.isClear(level, eye, camera), "glass does not block the view");
    }

    @Test
    void aWallPullsTheCameraInShortOfIt() {
        level.setBlock(new BlockPos(0, 65, 3), Blocks.STONE);
        assertFalse(CameraClearance.isClear(level, eye, camera));
        Vec3 clamped = CameraClearance.clamp(level, eye, camera);
        // The camera ends between the eye and the stone's face at z 3, with x unchanged.
        assertTrue(clamped.z > eye.z && clamped.z < 3.0, clamped.toString());
        assertEquals(eye.x, clamped.x, 1e-9);
    }
}
