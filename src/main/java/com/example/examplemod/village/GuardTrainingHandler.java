/*
 * Turns the contents of a training menu into either a new guard or an upgraded one, depending on
 * whether the menu's target is a villager. apply dispatches to trainRecruit or retrainGuard, and
 * only when that returns true does it clear the menu, notify the player and play a sound. Menu
 * slots 0–5 map to head, chest, legs, feet, main hand and off hand, and slot 6 holds the book.
 * Both paths move equipment out of slots 0–5 before apply clears all seven slots.
 */
package com.example.examplemod.village;

import com.example.examplemod.entity.guard.VillageGuardEntity;
import com.example.examplemod.item.GuardBookItem;
import com.example.examplemod.menu.GuardTrainingMenu;
import com.example.examplemod.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the guard-training box.
 *
 * <p>Two operations on the same slot layout:
 * <ul>
 *   <li><b>Train</b> an adult villager into a level-1 warrior/ranger guard
 *       using a level-1 guard book.</li>
 *   <li><b>Re-train</b> an existing guard against a higher-tier book (a level N
 *       book requires a level N-1 guard).</li>
 * </ul>
 */
public final class GuardTrainingHandler {

    private GuardTrainingHandler() {}

    public static void apply(ServerPlayer player, GuardTrainingMenu menu) {
        LivingEntity target = menu.getTarget(player);
        // No target, or a target failing m_6084_, leaves the menu untouched.
        if (target == null || !target.m_6084_()) return;

        boolean applied;
        // The casts rely on the menu's target being either a Villager or a VillageGuardEntity.
        if (menu.isTargetVillager()) {
            applied = trainRecruit(player, menu, (Villager) target);
        } else {
            applied = retrainGuard(player, menu, (VillageGuardEntity) target);
        }
        // A rejected attempt returns here, so no slot is emptied and the book stays in the menu.
        if (!applied) return;

        // Consume all input stacks.
        menu.markApplied();
        // Slots 0–5 may already be empty after equipping; clearing all seven also consumes the
        // book in slot 6.
        for (int i = 0; i < 7; i++) menu.setSlotItem(i, ItemStack.f_41583_);
        player.m_6915_();
        player.m_5661_(
                Component.m_237115_("message.pzc.guard_training.applied")
                        .m_130940_(ChatFormatting.YELLOW),
                true);
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Adult villager + level-1 book: convert into a {@link VillageGuardEntity}
     * with the appropriate stat boosts.
     */
    private static boolean trainRecruit(ServerPlayer player, GuardTrainingMenu menu,
                                        Villager villager) {
        // A villager for which m_6162_ is true cannot be trained, so the attempt is rejected.
        if (villager.m_6162_()) return false;
        ItemStack book = menu.getSlotItem(6);
        // Only a level-1 guard book is accepted for a recruit.
        if (!GuardBookItem.isGuardBook(book) || GuardBookItem.getLevel(book) != 1) {
            return false;
        }
        GuardBookItem.Kind kind = GuardBookItem.getKind(book);

        // Draft stats from persistent data (1 when absent) plus the book's class boost.
        CompoundTag persistent = villager.getPersistentData();
        int str = draftStat(persistent, "pzc_guard_draft_str");
        int agl = draftStat(persistent, "pzc_guard_draft_agl");
        int vit = draftStat(persistent, "pzc_guard_draft_vit");
        // Any kind other than WARRIOR gets the ranger boost. With no draft data, a warrior starts
        // at str 2, agl 1, vit 2 and a ranger at 1, 2, 2.
        if (kind == GuardBookItem.Kind.WARRIOR) {
            str++; vit++;
        } else {
            agl++; vit++;
        }

        VillageGuardEntity guard =
                ModEntities.VILLAGE_GUARD.get().m_20615_(villager.m_9236_());
        // If the entity cannot be created, nothing changes: the villager stays and the slots keep
        // their items.
        if (guard == null) return false;
        guard.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(),
                villager.m_146908_(), villager.m_146909_());
        guard.setGuardClass(
                kind == GuardBookItem.Kind.WARRIOR
                        ? VillageGuardEntity.GuardClass.WARRIOR
                        : VillageGuardEntity.GuardClass.RANGER);
        guard.setGuardLevel(1);
        guard.setStrength(str);
        guard.setAgility(agl);
        guard.setVitality(vit);
        // Runs after the stat setters, so health is filled from the maximum read once the stats
        // are in place.
        guard.m_21153_(guard.m_21233_());

        // The villager is removed before the guard is added at its position and rotation;
        // equipment is moved only after the guard exists.
        villager.m_146870_();
        villager.m_9236_().m_7967_(guard);
        equipFromSlots(guard, menu);
        return true;
    }

    private static int draftStat(CompoundTag persistent, String key) {
        // A missing key yields 1 and a stored negative value is raised to 0.
        if (!persistent.m_128441_(key)) return 1;
        return Math.max(0, persistent.m_128451_(key));
    }

    /**
     * Retraining (or re-arming) an existing guard:
     * Armour/weapon slots are always applied so the same box can be used
     * without a book.
     * If a book is present it must be the next sequential level; the
     * matching stat boost is applied and the book is consumed.
     */
    private static boolean retrainGuard(ServerPlayer player, GuardTrainingMenu menu,
                                        VillageGuardEntity guard) {
        ItemStack book = menu.getSlotItem(6);
        // An empty book slot skips levelling entirely, so the box can re-arm a guard on its own.
        if (!book.m_41619_()) {
            // A level-2 guard needs a level-3 book. At level 4 or above the expected level is 0,
            // so only a book reporting level 0 would match.
            int expectedLevel = guard.getGuardLevel() >= 4
                    ? 0
                    : guard.getGuardLevel() + 1;
            if (!GuardBookItem.isGuardBook(book) || GuardBookItem.getLevel(book) != expectedLevel) {
                // A wrong book rejects the whole attempt, so equipment slots are not applied
                // either.
                return false;
            }
            GuardBookItem.Kind kind = GuardBookItem.getKind(book);
            // The level rises by exactly one and the stat boost mirrors trainRecruit: warrior
            // gives +1 strength and vitality, anything else gives +1 agility and vitality.
            guard.setGuardLevel(guard.getGuardLevel() + 1);
            if (kind == GuardBookItem.Kind.WARRIOR) {
                guard.setStrength(guard.getStrength() + 1);
                guard.setVitality(guard.getVitality() + 1);
            } else {
                guard.setAgility(guard.getAgility() + 1);
                guard.setVitality(guard.getVitality() + 1);
            }
        }
        rearmGuard(player, guard, menu);
        return true;
    }

    /**
     * A fresh guard has no gear to hand back, so items are placed without returning anything.
     */
    private static void equipFromSlots(VillageGuardEntity guard, GuardTrainingMenu menu) {
        moveSlot(guard, menu, 0, EquipmentSlot.HEAD);
        moveSlot(guard, menu, 1, EquipmentSlot.CHEST);
        moveSlot(guard, menu, 2, EquipmentSlot.LEGS);
        moveSlot(guard, menu, 3, EquipmentSlot.FEET);
        moveSlot(guard, menu, 4, EquipmentSlot.MAINHAND);
        moveSlot(guard, menu, 5, EquipmentSlot.OFFHAND);
    }

    private static void moveSlot(VillageGuardEntity guard, GuardTrainingMenu menu,
                                 int menuSlot, EquipmentSlot equipSlot) {
        ItemStack stack = menu.getSlotItem(menuSlot);
        if (stack.m_41619_()) return;
        // A copy is equipped and the menu slot is then emptied, so the stack ends up only on the
        // guard.
        guard.m_8061_(equipSlot, stack.m_41777_());
        menu.setSlotItem(menuSlot, ItemStack.f_41583_);
    }

    private static void rearmGuard(ServerPlayer player, VillageGuardEntity guard,
                                   GuardTrainingMenu menu) {
        swapSlot(player, guard, menu, 0, EquipmentSlot.HEAD);
        swapSlot(player, guard, menu, 1, EquipmentSlot.CHEST);
        swapSlot(player, guard, menu, 2, EquipmentSlot.LEGS);
        swapSlot(player, guard, menu, 3, EquipmentSlot.FEET);
        swapSlot(player, guard, menu, 4, EquipmentSlot.MAINHAND);
        swapSlot(player, guard, menu, 5, EquipmentSlot.OFFHAND);
    }

    private static void swapSlot(ServerPlayer player, VillageGuardEntity guard,
                                 GuardTrainingMenu menu, int menuSlot, EquipmentSlot equipSlot) {
        ItemStack newItem = menu.getSlotItem(menuSlot);
        // An empty menu slot leaves the guard's current item in that slot.
        if (newItem.m_41619_()) return;

        ItemStack oldItem = guard.m_6844_(equipSlot);
        // The replaced item goes to the player's inventory; if the m_36054_ call returns false, it
        // is passed to m_36176_ instead.
        if (!oldItem.m_41619_() && !player.m_150109_().m_36054_(oldItem)) {
            player.m_36176_(oldItem, false);
        }

        guard.m_8061_(equipSlot, newItem.m_41777_());
        menu.setSlotItem(menuSlot, ItemStack.f_41583_);
    }
}
