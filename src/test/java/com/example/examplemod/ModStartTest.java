/*
 * Checks, in one freshly loaded world, that the mod's registrations exist, that its two packet
 * types change client state when sent through the channel, and that a player joining during a
 * blood moon gets the sky state a single time. Guard books of both kinds must give back the level
 * that ends their registry id. Placing the lamp item must put its block into the level.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.SacredLampBlock;
import com.example.examplemod.client.screen.VillageStatsScreen;
import com.example.examplemod.item.GuardBookItem;
import com.example.examplemod.network.BloodMoonSyncPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.network.SyncVillageStatsPacket;
import com.example.examplemod.registry.ModEntities;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void theLoaderBuildsTheModWithItsRegistrationsPacketsAndOneBloodMoonSubscription() {
        // The lich was first beaten on day 900, and the other tests restore a seven-day interval,
        // so 900 + 7 = 907 is a moon day. That is the day used below.
        TestWorld world = TestWorld.lichBeaten(900);
        assertNotNull(ModEntities.VILLAGE_GUARD.get().attributes);
        assertNotNull(ModEntities.VILLAGE_GUARD.get().m_20615_(world.level));
        assertInstanceOf(BlockItem.class, TestWorld.item("sacred_lamp"));
        for (String kind : List.of("warrior", "ranger")) {
            // Covers levels 1 to 4 for both kinds, eight books in all. Each id ends in the level,
            // for example "ranger_guard_book_3", and getLevel must read 3 back from that stack.
            for (int level = 1; level <= 4; level++) {
                assertEquals(level, GuardBookItem.getLevel(new ItemStack(TestWorld.item(kind + "_guard_book_" + level))));
            }
        }

        // Mid-moon a joining player gets the sky state once: the handler is subscribed once.
        world.at(907, 13000);
        ServerPlayer player = world.join(0, 0);
        assertEquals(1, player.received.stream().filter(BloodMoonSyncPacket.class::isInstance).count());
        // The flag is set on the client side, so its being true shows that the join packet was
        // handled and not only queued.
        assertTrue(BloodMoonSyncPacket.isClientActive());

        // Sending false must clear the flag, which shows that the channel routes this packet type
        // to its handler outside the join path.
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BloodMoonSyncPacket(false));
        assertFalse(BloodMoonSyncPacket.isClientActive());
        // One village with no data and current index 0 is enough for the statistics screen to
        // open.
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncVillageStatsPacket(
                List.of(SyncVillageStatsPacket.VillageData.noData("k", new BlockPos(1, 2, 3), false)), 0));
        assertInstanceOf(VillageStatsScreen.class, Minecraft.m_91087_().screen);

        // The lamp must end up as its block at the given position, not only as an item.
        world.placeLamp(player, new BlockPos(0, 64, 0));
        assertInstanceOf(SacredLampBlock.class, world.level.m_8055_(new BlockPos(0, 64, 0)).m_60734_());
    }
}
