// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** Values by id; an unknown id gives the default value. */
public class Registry<T> implements IForgeRegistry<T> {
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final Supplier<T> defaultValue;

    public Registry(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void register(ResourceLocation key, T value) {
        if (byKey.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
        keys.put(value, key);
    }

    /**
     * An unregistered value gives null here, while the game's defaulted registry gives the default
     * entry's id.
     */
    public ResourceLocation m_7981_(T value) { return keys.get(value); }

    public T m_7745_(ResourceLocation key) {
        T fallback = defaultValue.get();
        T value = byKey.get(key);
        return value != null ? value : fallback;
    }
}
