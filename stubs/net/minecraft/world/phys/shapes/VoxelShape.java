// Stand-in for Minecraft's VoxelShape: here only full cubes or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = new VoxelShape();

    private VoxelShape() {}

    /**
     * Identity test here; Minecraft checks for any filled voxel.
     */
    public boolean isEmpty() { return this == EMPTY; }
}
