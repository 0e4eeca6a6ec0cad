// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> f_257033_ = new Registry<>(() -> Items.f_41852_);
}
