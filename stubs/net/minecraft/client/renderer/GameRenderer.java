// Stand-in for Minecraft's GameRenderer: the part of a frame that tilts the view.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.CameraRenderState;

public class GameRenderer {
    /** The hurt bob; the stand-in player is never hurt, so it adds nothing. */
    public void bobHurt(CameraRenderState cameraState, PoseStack poseStack) {
    }
}
