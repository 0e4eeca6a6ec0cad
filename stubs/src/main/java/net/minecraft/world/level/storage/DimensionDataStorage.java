// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, loaded from the level storage on first use. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> storage;

    public DimensionDataStorage(Map<String, CompoundTag> storage) {
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> storage.containsKey(n) ? load.apply(storage.get(n)) : create.get());
    }

    /** Writes each changed data back to the storage under its name. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            storage.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
    }
}
