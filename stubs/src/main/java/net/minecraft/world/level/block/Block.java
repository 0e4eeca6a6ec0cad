// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private static final List<BlockState> STATES = new ArrayList<>();
    private final BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        defaultState = new BlockState(this, properties);
        STATES.add(defaultState);
    }

    public BlockState m_49966_() { return defaultState; }

    /**
     * Ids follow construction order, -1 for a state never built, unlike the game's state registry
     * ids.
     */
    public static int m_49956_(BlockState state) { return STATES.indexOf(state); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
}
