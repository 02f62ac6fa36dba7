// Stand-in for Minecraft's LocalPlayer: the client's player, moved and turned by its keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final Options options;

    public LocalPlayer(Level level, Options options) {
        super(level);
        this.options = options;
    }

    @Override
    public void tick() {
        super.tick();
        shiftKeyDown = options.keyShift.isDown();
        double forward = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        double strafe = (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0);
        double rad = Math.toRadians(getYRot()), speed = shiftKeyDown ? 0.03 : 0.1;
        Vec3 move = new Vec3(-Math.sin(rad) * forward + Math.cos(rad) * strafe, 0.0, Math.cos(rad) * forward + Math.sin(rad) * strafe);
        setDeltaMovement(move.scale(speed));
        // Moves with no block collision and no gravity, unlike Minecraft, where the local player
        // collides with blocks and falls.
        setPos(getX() + getDeltaMovement().x, getY(), getZ() + getDeltaMovement().z);
    }
}
