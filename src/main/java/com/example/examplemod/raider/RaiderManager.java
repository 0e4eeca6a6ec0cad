package com.example.examplemod.raider;

import com.example.examplemod.dungeon.ProtectedAreaData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class RaiderManager {
    private static final String DATA_NAME = "pzc_raider_camps";

    private RaiderManager() {}

    /** True inside a raider camp that the level's data records. */
    public static boolean isProtected(ServerLevel level, BlockPos pos) {
        return ProtectedAreaData.get(level, DATA_NAME).contains(pos);
    }
}
