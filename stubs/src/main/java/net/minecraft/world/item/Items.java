// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item f_41852_ = register("air");
    /**
     * A plain Item here; the game's bow is a BowItem.
     */
    public static final Item f_42411_ = register("bow");
    public static final Item f_42416_ = register("iron_ingot");

    private static Item register(String id) {
        Item item = new Item(new Item.Properties());
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
