// Stand-in for Blaze3D's PoseStack: the view rotation built up for a frame.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

public class PoseStack {
    public final Quaternionf rotation = new Quaternionf();

    public void mulPose(Quaternionf pose) { rotation.mul(pose); }
}
