package com.example.examplemod.threat;

import com.example.examplemod.village.BloodMoonVillageData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class ThreatManager {
    private ThreatManager() {}

    /** The most blood moons survived by a village anchored within radius of pos, as a stage (at most 3). */
    public static ThreatStage getLocalStage(ServerLevel level, Vec3 pos, double radius) {
        int survived = 0;
        for (BloodMoonVillageData.VillageRecord rec : BloodMoonVillageData.get(level).records()) {
            BlockPos anchor = rec.anchor();
            Vec3 offset = new Vec3(anchor.m_123341_() + 0.5, anchor.m_123342_(), anchor.m_123343_() + 0.5).m_82546_(pos);
            if (offset.m_82556_() <= radius * radius) survived = Math.max(survived, rec.getSurvived());
        }
        return ThreatStage.values()[Math.min(3, survived)];
    }
}
