// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11937_ = new SoundEvent(new ResourceLocation("block.fire.extinguish"));
    public static final SoundEvent f_12509_ = new SoundEvent(new ResourceLocation("entity.villager.yes"));
}
