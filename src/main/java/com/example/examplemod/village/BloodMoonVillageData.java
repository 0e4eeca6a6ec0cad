/*
 * Saved per-village blood moon outcomes, always stored in the overworld so every dimension shares
 * them. Records are keyed by the anchor's x,y,z string and created on first access through record.
 * markInfected and addSurvived update a record and mark the data dirty; record alone creates an
 * entry without marking it. Saving writes each record as a packed anchor, infected flag and
 * survived count, and load rebuilds them through record.
 */
package com.example.examplemod.village;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** Исход кровавых лун по деревням: заражена ли, сколько лун пережила. */
public class BloodMoonVillageData extends SavedData {
    private static final String DATA_NAME = "pzc_blood_moon_villages";

    public static final class VillageRecord {
        /**
         * Immutable copy taken when record creates the entry.
         */
        private final BlockPos anchor;
        private boolean infected;
        private int survived;

        private VillageRecord(BlockPos anchor) {
            this.anchor = anchor;
        }

        public BlockPos anchor() { return anchor; }

        public boolean isInfected() { return infected; }

        public int getSurvived() { return survived; }
    }

    /** Keyed by {@link VillageSavedData#anchorKey}. */
    private final Map<String, VillageRecord> records = new HashMap<>();

    public static BloodMoonVillageData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(BloodMoonVillageData::load, BloodMoonVillageData::new, DATA_NAME);
    }

    /** The village's record, a new one when it has none yet. */
    public VillageRecord record(BlockPos anchor) {
        // Anchors at the same coordinates, e.g. 10,64,-5, share one record whatever BlockPos
        // instance is passed.
        return records.computeIfAbsent(VillageSavedData.anchorKey(anchor), k -> new VillageRecord(anchor.m_7949_()));
    }

    /**
     * Live view of the map's values; records expose only getters, so callers can read them but not
     * change them.
     */
    public Collection<VillageRecord> records() { return records.values(); }

    public void markInfected(BlockPos anchor) {
        record(anchor).infected = true;
        m_77762_();
    }

    /** One more blood moon survived. */
    public void addSurvived(BlockPos anchor) {
        // A missing record is created at 0 first, so the first call leaves survived at 1.
        record(anchor).survived++;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (VillageRecord rec : records.values()) {
            CompoundTag recTag = new CompoundTag();
            recTag.m_128356_("Anchor", rec.anchor.m_121878_());
            recTag.m_128379_("Infected", rec.infected);
            recTag.m_128405_("Survived", rec.survived);
            list.add(recTag);
        }
        tag.m_128365_("Villages", list);
        return tag;
    }

    public static BloodMoonVillageData load(CompoundTag tag) {
        BloodMoonVillageData data = new BloodMoonVillageData();
        ListTag list = tag.m_128437_("Villages", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag recTag = list.m_128728_(i);
            // Going through record re-derives each key from the saved anchor, so keys are never
            // stored themselves.
            VillageRecord rec = data.record(BlockPos.m_122022_(recTag.m_128454_("Anchor")));
            rec.infected = recTag.m_128451_("Infected") != 0;
            rec.survived = recTag.m_128451_("Survived");
        }
        return data;
    }
}
