package com.example.examplemod.block;

import com.example.examplemod.village.VillageLampData;
import com.example.examplemod.village.VillageManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Священная лампа: её зона — территория деревни. */
public class SacredLampBlock extends Block {
    /** Радиус зоны новой лампы. */
    public static final int ZONE_RADIUS = 40;

    public SacredLampBlock(Properties properties) {
        super(properties);
    }

    /**
     * A lamp placed inside a zone joins that zone's village; elsewhere it founds a village anchored
     * at itself.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!(level instanceof ServerLevel server)) return;
        BlockPos anchor = VillageManager.getVillageAnchor(server, pos);
        VillageLampData.get(server).register(server, pos, anchor != null ? anchor : pos, ZONE_RADIUS);
    }
}
