package com.example.examplemod.village;

import net.minecraft.core.BlockPos;

public final class VillageSavedData {
    private VillageSavedData() {}

    /** Stable key of a village anchor: "x,y,z". */
    public static String anchorKey(BlockPos anchor) {
        return anchor.m_123341_() + "," + anchor.m_123342_() + "," + anchor.m_123343_();
    }
}
