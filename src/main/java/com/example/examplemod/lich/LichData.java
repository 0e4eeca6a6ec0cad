/*
 * Saved data for the lich fight, always kept in the overworld's storage so every dimension shares
 * one instance. It holds whether the lich was ever beaten and the day of the first win.
 * setFirstWinDay marks the data dirty so the new day is written on the next save.
 */
package com.example.examplemod.lich;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** Победа над личом; её записывает бой с личом. */
public class LichData extends SavedData {
    private static final String DATA_NAME = "pzc_lich";

    private boolean hasEverWon;
    /** -1 while not set. */
    private long firstWinDay = -1;

    public static LichData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(LichData::load, LichData::new, DATA_NAME);
    }

    public boolean hasEverWon() { return hasEverWon; }

    public long getFirstWinDay() { return firstWinDay; }

    public void setFirstWinDay(long day) {
        firstWinDay = day;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("HasEverWon", hasEverWon);
        tag.m_128356_("FirstWinDay", firstWinDay);
        return tag;
    }

    public static LichData load(CompoundTag tag) {
        LichData data = new LichData();
        // Written as a boolean but read as an int, where any nonzero value means true.
        data.hasEverWon = tag.m_128451_("HasEverWon") != 0;
        // A save without the FirstWinDay key loads as -1, meaning not set.
        data.firstWinDay = tag.m_128425_("FirstWinDay", 4) ? tag.m_128454_("FirstWinDay") : -1;
        return data;
    }
}
