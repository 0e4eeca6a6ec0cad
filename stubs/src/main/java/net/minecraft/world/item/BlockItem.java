// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** A player places the block at pos: it is set, then told who placed it, as the game does. */
    public void place(Player player, BlockPos pos, ItemStack stack) {
        Level level = player.m_9236_();
        BlockState state = block.m_49966_();
        level.m_46597_(pos, state);
        block.m_6402_(level, pos, state, player, stack);
    }
}
