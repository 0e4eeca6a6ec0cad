/*
 * Tests the apply button of GuardTrainingMenu on villagers and guards. The apply helper opens a
 * menu on a target, fills slot 6 with a book, slot 0 with a head item and slot 4 with a main-hand
 * item, and presses apply. Training turns an adult villager into a guard, a book of the next level
 * raises a guard's level, and a wrong book rejects the whole apply. Each test instance starts a
 * new world with one player at the origin.
 */
package com.example.examplemod.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestWorld;
import com.example.examplemod.entity.guard.VillageGuardEntity;
import com.example.examplemod.menu.GuardTrainingMenu;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The training menu's apply button. */
class GuardTrainingTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.join(0, 0);

    /** Opens the box on target with the given slot 6 book and slot contents, and presses apply. */
    private GuardTrainingMenu apply(LivingEntity target, String book, Item head, Item mainHand) {
        GuardTrainingMenu menu = new GuardTrainingMenu(1, target);
        // A successful apply leaves f_36096_ null, while a rejected one leaves this menu there.
        player.f_36096_ = menu;
        if (book != null) menu.setSlotItem(6, new ItemStack(TestWorld.item(book)));
        if (head != null) menu.setSlotItem(0, new ItemStack(head));
        if (mainHand != null) menu.setSlotItem(4, new ItemStack(mainHand));
        // The press reports true whether or not training happens; the baby and gone cases pass
        // this check too.
        assertTrue(menu.m_6366_(player, GuardTrainingMenu.APPLY_BUTTON));
        return menu;
    }

    private VillageGuardEntity train(Villager villager, String book) {
        apply(villager, book, Items.f_42416_, null);
        // Exactly one guard may exist within 50 blocks of the origin.
        List<VillageGuardEntity> guards = world.level.m_6443_(VillageGuardEntity.class, new AABB(-50, 0, -50, 50, 128, 50), g -> true);
        assertEquals(1, guards.size());
        return guards.get(0);
    }

    @Test
    void anAdultVillagerAndALevelOneBookBecomeAnEquippedGuard() {
        Villager villager = world.villager(3, 3);
        // The draft value 3 stored on the villager is reflected in the guard's strength of 4.
        villager.getPersistentData().m_128405_("pzc_guard_draft_str", 3);
        VillageGuardEntity guard = train(villager, "warrior_guard_book_1");

        // After training, the villager must report m_213877_, which the baby below must not.
        assertTrue(villager.m_213877_());
        assertEquals(VillageGuardEntity.GuardClass.WARRIOR, guard.getGuardClass());
        assertEquals(List.of(1, 4, 1, 2), List.of(guard.getGuardLevel(), guard.getStrength(), guard.getAgility(), guard.getVitality()));
        assertEquals(24.0F, guard.m_21233_());
        // The new guard starts at its full health of 24.
        assertEquals(guard.m_21233_(), guard.m_21223_());
        assertSame(Items.f_42416_, guard.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertNull(player.f_36096_);
        assertEquals(List.of("Training complete."), TestWorld.chat(player));
        assertTrue(player.received.contains(SoundEvents.f_12509_));
    }

    @Test
    void aGuardLevelsOnlyWithTheNextBookAndItsOldGearGoesToThePlayer() {
        VillageGuardEntity guard = train(world.villager(3, 3), "ranger_guard_book_1");
        // A second level-one book on a level-one guard is rejected along with its head item.
        GuardTrainingMenu wrong = apply(guard, "ranger_guard_book_1", Items.f_42411_, null);
        assertEquals(1, guard.getGuardLevel());
        assertSame(Items.f_42416_, guard.m_6844_(EquipmentSlot.HEAD).m_41720_(), "a wrong book rejects the swap too");
        assertSame(wrong, player.f_36096_);
        player.m_6915_();
        // Closing the menu gives back both inputs, the book and the head item, as two stacks.
        assertEquals(2, player.m_150109_().items.stream().filter(s -> !s.m_41619_()).count(), "closing hands the inputs back");

        // Fills the inventory, so the guard's old head item has no slot to go to.
        for (int i = 0; i < 36; i++) player.m_150109_().m_36054_(new ItemStack(Items.f_42411_));
        // A level-two warrior book is accepted for a level-one ranger guard, so only the level has
        // to be next.
        apply(guard, "warrior_guard_book_2", Items.f_42411_, null);
        assertEquals(List.of(2, 2, 2, 3), List.of(guard.getGuardLevel(), guard.getStrength(), guard.getAgility(), guard.getVitality()));
        assertSame(Items.f_42411_, guard.m_6844_(EquipmentSlot.HEAD).m_41720_());
        List<ItemEntity> dropped = world.level.m_6443_(ItemEntity.class, new AABB(-5, 0, -5, 5, 128, 5), e -> true);
        // With no room in the inventory, the old head item lands in the world within 5 blocks.
        assertEquals(1, dropped.size(), "a full inventory drops the old helmet");
        assertSame(Items.f_42416_, dropped.get(0).getItem().m_41720_());

        player.m_150109_().items.set(0, ItemStack.f_41583_);
        // With no book, apply still swaps the main-hand item, and the level stays at 2.
        apply(guard, null, null, Items.f_42416_);
        assertEquals(2, guard.getGuardLevel());
        assertSame(Items.f_42416_, guard.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
    }

    @Test
    void babiesAndGoneTargetsChangeNothing() {
        Villager baby = world.villager(3, 3);
        // m_6863_(true) is called on the villager held as baby.
        baby.m_6863_(true);
        GuardTrainingMenu menu = apply(baby, "warrior_guard_book_1", null, null);
        assertFalse(baby.m_213877_());
        // The rejected book stays in slot 6.
        assertFalse(menu.getSlotItem(6).m_41619_());

        Villager gone = world.villager(4, 4);
        gone.m_146870_();
        GuardTrainingMenu goneMenu = apply(gone, "warrior_guard_book_1", null, null);
        assertFalse(goneMenu.getSlotItem(6).m_41619_());
        // Neither case creates a guard.
        assertTrue(world.level.m_6443_(VillageGuardEntity.class, new AABB(-50, 0, -50, 50, 128, 50), g -> true).isEmpty());
    }

    @Test
    void aGuardKeepsItsDataThroughSaveAndLoad() {
        VillageGuardEntity guard = train(world.villager(3, 3), "ranger_guard_book_1");
        CompoundTag tag = new CompoundTag();
        // The tag is written from the trained guard and read into a new entity of the same type.
        guard.m_7380_(tag);
        VillageGuardEntity loaded = (VillageGuardEntity) guard.m_6095_().m_20615_(world.level);
        loaded.m_7378_(tag);
        assertEquals(VillageGuardEntity.GuardClass.RANGER, loaded.getGuardClass());
        assertEquals(List.of(1, 1, 2, 2), List.of(loaded.getGuardLevel(), loaded.getStrength(), loaded.getAgility(), loaded.getVitality()));
        // Max health comes back as 24 from the saved data.
        assertEquals(24.0F, loaded.m_21233_());
    }
}
