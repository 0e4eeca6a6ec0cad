/*
 * Tests the village statistics packet. Sending it to a player opens a screen whose text is read
 * back through a recording GuiGraphics. Arrow keys page through the list and an empty list closes
 * the screen. One test reads the packet as it arrived to check what is kept, changed or dropped on
 * the way. Villages are built with noData, fresh or saved, and snapshot varies only the nights
 * until the moon.
 */
package com.example.examplemod.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestWorld;
import com.example.examplemod.network.SyncVillageStatsPacket.VillageData;
import com.example.examplemod.village.VillageStatsSnapshot;
import com.example.examplemod.village.VillageStatsSnapshot.MaterialCount;
import com.example.examplemod.village.VillageStatsSnapshot.ProfessionCount;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Statistics sent to a player open the screen on their client. */
class VillageStatsTest {
    /**
     * JUnit makes a new instance for each test, so every test has its own world and player.
     */
    private final ServerPlayer player = new TestWorld().join(0, 0);

    private void send(List<VillageData> villages, int currentIndex) {
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncVillageStatsPacket(villages, currentIndex));
    }

    private static List<String> screenText() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders the open screen into a new GuiGraphics, whose drawn list holds the text in
        // drawing order.
        Minecraft.m_91087_().screen.m_88315_(graphics, 0, 0, 0);
        return graphics.drawn;
    }

    private static VillageStatsSnapshot snapshot(int nightsUntil) {
        return new VillageStatsSnapshot(12, 300000, 7, 2, 1, 3, 2, 0, 1, 1, 4, 5, 6, 1, 9, false, nightsUntil, 3,
                List.of(new MaterialCount(Items.f_42416_, 64), new MaterialCount(Items.f_41852_, 5)),
                List.of(new ProfessionCount("minecraft:farmer", 2)));
    }

    @Test
    void theScreenOpensAtTheCurrentVillageWithItsFigures() {
        send(List.of(VillageData.noData("a", new BlockPos(100, 70, 100), true),
                VillageData.fresh("b", new BlockPos(0, 64, 16), snapshot(-5), true)), 1);
        List<String> text = screenText();
        assertEquals("Village Statistics", text.get(0));
        // Negative nights, here -5, show "No blood moon is coming", and an infected village shows
        // "Infected".
        assertTrue(text.containsAll(List.of("Village 2 of 2 at 0, 16", "Infected", "Day 12, time 12000", "Villagers: 7",
                "Guard kills: 9", "Blood moons survived: 3", "No blood moon is coming", "minecraft:iron_ingot: 64",
                "minecraft:farmer: 2")), text.toString());
        // The second material, counted 5, has no line on the screen.
        assertFalse(text.contains("minecraft:air: 5"));
    }

    @Test
    void nightsAndUnknownItemsCrossTheWireAsTheCommentsSay() {
        send(List.of(VillageData.noData("a", new BlockPos(100, 70, 100), true),
                VillageData.saved("b", new BlockPos(0, 64, 16), snapshot(-1), false),
                VillageData.saved("c", new BlockPos(0, 64, 16), snapshot(4), false)), 0);
        // The first thing the player received is the packet as it crossed the wire.
        SyncVillageStatsPacket received = (SyncVillageStatsPacket) player.received.get(0);
        VillageData noData = received.villages().get(0);
        // Sent with infected true, the no-data village still arrives neither with data nor
        // infected.
        assertFalse(noData.hasData || noData.infected);
        assertEquals(-1, noData.nightsUntil);
        // -1 arrives as -1 and 4 as 4.
        assertEquals(-1, received.villages().get(1).nightsUntil);
        assertEquals(4, received.villages().get(2).nightsUntil);
        // Of the two materials, one is left after crossing the wire.
        assertEquals(1, received.villages().get(1).materials.size());
        // A saved village arrives with fresh false.
        assertFalse(received.villages().get(1).fresh);
    }

    @Test
    void arrowKeysPageThroughTheListAndAnEmptyListClosesTheScreen() {
        send(List.of(VillageData.noData("a", new BlockPos(100, 70, 100), false),
                VillageData.saved("b", new BlockPos(0, 64, 16), snapshot(2), false)), 0);
        // A village without data shows the no-statistics line.
        assertTrue(screenText().containsAll(List.of("Village 1 of 2 at 100, 100", "No statistics for this village yet")));
        // This key at the first village keeps it there, so paging does not wrap to the end.
        Minecraft.m_91087_().screen.m_7933_(263, 0, 0);
        assertTrue(screenText().contains("Village 1 of 2 at 100, 100"));
        // Two presses of the other key from village 1 land on village 2, the last one, where
        // paging stops.
        Minecraft.m_91087_().screen.m_7933_(262, 0, 0);
        Minecraft.m_91087_().screen.m_7933_(262, 0, 0);
        // A saved village marks its time "(saved)".
        assertTrue(screenText().containsAll(List.of("Village 2 of 2 at 0, 16", "Day 12, time 12000 (saved)",
                "Nights until the blood moon: 2")));

        // An empty list closes the screen rather than showing nothing.
        send(List.of(), 0);
        assertNull(Minecraft.m_91087_().screen);
    }
}
