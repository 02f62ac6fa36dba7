// Stand-in for Minecraft's BlockState: air, or a block that may block the view and collide.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final boolean air, viewBlocking, solid;

    public BlockState(boolean air, boolean viewBlocking, boolean solid) {
        this.air = air; this.viewBlocking = viewBlocking; this.solid = solid;
    }

    public boolean isAir() { return air; }

    public boolean isViewBlocking(Level level, BlockPos pos) { return viewBlocking; }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
}
