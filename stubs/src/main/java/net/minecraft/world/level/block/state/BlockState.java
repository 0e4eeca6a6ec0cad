// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block's one state: this stand-in's blocks have no properties. */
public class BlockState {
    private final Block block;
    private final BlockBehaviour.Properties properties;

    public BlockState(Block block, BlockBehaviour.Properties properties) {
        this.block = block;
        this.properties = properties;
    }

    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public float m_60800_(BlockGetter level, BlockPos pos) { return properties.hardness; }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return properties.hasCollision && !m_60795_() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }
}
