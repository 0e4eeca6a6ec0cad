/*
 * Deferred register for the mod's items: the block item of the sacred lamp and eight guard books,
 * four levels for each kind.
 */
package com.example.examplemod.registry;

import com.example.examplemod.PZCMod;
import com.example.examplemod.item.GuardBookItem;

import java.util.Locale;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, PZCMod.MODID);

    public static final RegistryObject<Item> SACRED_LAMP = ITEMS.register("sacred_lamp",
            () -> new BlockItem(ModBlocks.SACRED_LAMP.get(), new Item.Properties()));

    static {
        // Книги стражи: warrior_guard_book_1..4 и ranger_guard_book_1..4.
        for (GuardBookItem.Kind kind : GuardBookItem.Kind.values()) {
            for (int level = 1; level <= 4; level++) {
                // Effectively final copy of the loop counter, needed because the supplier lambda
                // captures it.
                int bookLevel = level;
                ITEMS.register(kind.name().toLowerCase(Locale.ROOT) + "_guard_book_" + level,
                        () -> new GuardBookItem(kind, bookLevel, new Item.Properties()));
            }
        }
    }

    private ModItems() {}
}
