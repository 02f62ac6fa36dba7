// Stand-in for Minecraft's Blocks: the few block states the stand-in world places.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final BlockState AIR = new BlockState(true, false, false);
    public static final BlockState STONE = new BlockState(false, true, true);
    public static final BlockState GLASS = new BlockState(false, false, true);

    private Blocks() {}
}
