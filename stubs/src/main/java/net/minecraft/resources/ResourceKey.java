// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation m_135782_() { return location; }
}
