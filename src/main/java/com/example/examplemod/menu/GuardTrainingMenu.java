package com.example.examplemod.menu;

import com.example.examplemod.village.GuardTrainingHandler;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The guard-training box for one villager or guard: slots 0-5 hold HEAD, CHEST, LEGS, FEET,
 * MAINHAND and OFFHAND equipment, slot 6 the book.
 */
public class GuardTrainingMenu extends AbstractContainerMenu {
    public static final int APPLY_BUTTON = 0;

    private final LivingEntity target;
    private final ItemStack[] slots = new ItemStack[7];
    private boolean applied;

    public GuardTrainingMenu(int containerId, LivingEntity target) {
        super(null, containerId);
        this.target = target;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** The target, or null once it is gone from the player's level. */
    public LivingEntity getTarget(ServerPlayer player) {
        return target.m_213877_() || target.m_9236_() != player.m_9236_() ? null : target;
    }

    public boolean isTargetVillager() { return target instanceof Villager; }

    public ItemStack getSlotItem(int index) { return slots[index]; }

    public void setSlotItem(int index, ItemStack stack) { slots[index] = stack; }

    /** The inputs were used up, so closing hands nothing back. */
    public void markApplied() { applied = true; }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        if (buttonId != APPLY_BUTTON || !(player instanceof ServerPlayer serverPlayer)) return false;
        GuardTrainingHandler.apply(serverPlayer, this);
        return true;
    }

    @Override
    public boolean m_6875_(Player player) { return target.m_6084_(); }

    /** Unless applied, what the slots still hold goes back to the player, or drops when it can't. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (applied) return;
        for (int i = 0; i < slots.length; i++) {
            if (!slots[i].m_41619_() && !player.m_150109_().m_36054_(slots[i])) player.m_36176_(slots[i], false);
            slots[i] = ItemStack.f_41583_;
        }
    }
}
