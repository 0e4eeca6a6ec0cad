/*
 * Deferred register for the guard entity type, attached to the mod bus in the mod constructor. The
 * type itself is built only when registration runs.
 */
package com.example.examplemod.registry;

import com.example.examplemod.PZCMod;
import com.example.examplemod.entity.guard.VillageGuardEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, PZCMod.MODID);

    public static final RegistryObject<EntityType<VillageGuardEntity>> VILLAGE_GUARD = ENTITY_TYPES.register("village_guard",
            () -> EntityType.Builder.m_20704_(VillageGuardEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F).m_20712_("village_guard"));

    private ModEntities() {}
}
