package com.example.examplemod.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class DungeonManager {
    private static final String DATA_NAME = "pzc_dungeons";

    private DungeonManager() {}

    /** True inside a dungeon that the level's data records. */
    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return ProtectedAreaData.get(level, DATA_NAME).contains(pos);
    }
}
