/*
 * Saved level data that stores axis-aligned boxes and answers whether a block position lies in any
 * of them. get loads or creates the instance under the given name in the level's data storage.
 * load rebuilds the boxes from the Areas list, and the save method writes them back the same way.
 * contains scans the boxes linearly, so its cost grows with the number of stored boxes.
 */
package com.example.examplemod.dungeon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Boxes that generation recorded as protected (dungeons, raider camps), one list per data name in
 * the level's storage. Each box is saved as its packed Min and Max corners, both inclusive.
 */
public class ProtectedAreaData extends SavedData {
    private record Box(BlockPos min, BlockPos max) {}

    private final List<Box> boxes = new ArrayList<>();

    public static ProtectedAreaData get(ServerLevel level, String name) {
        return level.m_8895_().m_164861_(ProtectedAreaData::load, ProtectedAreaData::new, name);
    }

    /**
     * Each axis check includes both ends: a box from (0,0,0) to (2,2,2) contains (2,0,1) but not
     * (3,0,1).
     */
    public boolean contains(BlockPos pos) {
        for (Box box : boxes) {
            if (pos.m_123341_() >= box.min().m_123341_() && pos.m_123341_() <= box.max().m_123341_()
                    && pos.m_123342_() >= box.min().m_123342_() && pos.m_123342_() <= box.max().m_123342_()
                    && pos.m_123343_() >= box.min().m_123343_() && pos.m_123343_() <= box.max().m_123343_()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Box box : boxes) {
            CompoundTag boxTag = new CompoundTag();
            // Each corner is stored packed into a single long.
            boxTag.m_128356_("Min", box.min().m_121878_());
            boxTag.m_128356_("Max", box.max().m_121878_());
            list.add(boxTag);
        }
        tag.m_128365_("Areas", list);
        return tag;
    }

    /**
     * A save without an Areas list yields no boxes, so contains is then false everywhere.
     */
    public static ProtectedAreaData load(CompoundTag tag) {
        ProtectedAreaData data = new ProtectedAreaData();
        ListTag list = tag.m_128437_("Areas", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag boxTag = list.m_128728_(i);
            data.boxes.add(new Box(BlockPos.m_122022_(boxTag.m_128454_("Min")), BlockPos.m_122022_(boxTag.m_128454_("Max"))));
        }
        return data;
    }
}
