/*
 * Deferred register for the mod's blocks; the sacred lamp is created only when the register fires
 * on the mod bus.
 */
package com.example.examplemod.registry;

import com.example.examplemod.PZCMod;
import com.example.examplemod.block.SacredLampBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, PZCMod.MODID);

    public static final RegistryObject<Block> SACRED_LAMP = BLOCKS.register("sacred_lamp",
            () -> new SacredLampBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F)));

    private ModBlocks() {}
}
