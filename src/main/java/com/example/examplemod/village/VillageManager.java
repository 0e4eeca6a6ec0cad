package com.example.examplemod.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class VillageManager {
    private VillageManager() {}

    /** Anchor of the village whose lamp zone holds pos; null outside every zone. */
    public static BlockPos getVillageAnchor(ServerLevel level, BlockPos pos) {
        return VillageLampData.findNearestVillageLampAnchor(level, pos, anchor -> true);
    }
}
