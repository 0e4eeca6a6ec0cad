/*
 * Mod entry point. The constructor attaches the block, item and entity deferred registers to the
 * mod event bus. It then subscribes this instance so the attribute handler below runs, and
 * registers the network packets. The attribute event then gives the guard entity type its base
 * attributes.
 */
package com.example.examplemod;

import com.example.examplemod.entity.guard.VillageGuardEntity;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.registry.ModBlocks;
import com.example.examplemod.registry.ModEntities;
import com.example.examplemod.registry.ModItems;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Мод: кровавые луны, деревни под защитой священных ламп, стража и прогресс игрока.
 * {@link com.example.examplemod.event.BloodMoonHandler} подписывается сам через аннотацию.
 */
@Mod(PZCMod.MODID)
public class PZCMod {
    public static final String MODID = "pzc";

    public PZCMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        modEventBus.register(this);
        PacketHandler.register();
    }

    @SubscribeEvent
    public void onEntityAttributes(EntityAttributeCreationEvent event) {
        // Supplies the guard's base health, attack damage and speed, taken from createAttributes.
        event.put(ModEntities.VILLAGE_GUARD.get(), VillageGuardEntity.createAttributes().m_22265_());
    }
}
