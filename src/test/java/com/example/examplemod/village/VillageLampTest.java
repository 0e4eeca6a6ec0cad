/*
 * Tests the sacred-lamp village zones through TestWorld: placing lamps, asking VillageManager
 * which village anchor covers a position, and VillageLampData's radius clamp, perimeter shift and
 * boundary loops. Each test builds its own world and player, and the player's position decides
 * which ground is loaded. One test rebuilds a world from a copy of the first world's save map to
 * show that zones survive a save and load. Loop results are compared by identity to show that they
 * are cached until the set of lamps changes.
 */
package com.example.examplemod.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestWorld;
import com.example.examplemod.registry.ModBlocks;

import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Lamps and village zones, and the village perimeter. */
class VillageLampTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    @Test
    void aPlacedLampFoundsOrJoinsAVillageWhoseZoneSurvivesSaveAndLoad() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.join(0, 0);
        world.placeLamp(player, ORIGIN);
        world.placeLamp(player, new BlockPos(30, 64, 0));
        world.placeLamp(player, new BlockPos(100, 64, 0));
        // The lamp at x=30 joined the village anchored at ORIGIN: with radius 40 it reaches x=70,
        // so x=60 reports ORIGIN, while the lamp at x=100 founded its own village.
        assertEquals(ORIGIN, VillageManager.getVillageAnchor(world.level, new BlockPos(60, 64, 0)));
        assertEquals(new BlockPos(100, 64, 0), VillageManager.getVillageAnchor(world.level, new BlockPos(101, 64, 0)));
        assertNull(VillageManager.getVillageAnchor(world.level, new BlockPos(0, 64, 90)));

        world.server.save();
        // The reloaded world gets a copy of the saved map, not the first world's map itself.
        TestWorld reloaded = new TestWorld(new HashMap<>(world.save));
        // Puts the lamp block back at x=30, the lamp that covers x=60, before the player joins the
        // reloaded world.
        reloaded.level.m_46597_(new BlockPos(30, 64, 0), ModBlocks.SACRED_LAMP.get().m_49966_());
        reloaded.join(0, 0);
        assertEquals(ORIGIN, VillageManager.getVillageAnchor(reloaded.level, new BlockPos(60, 64, 0)));
        // The radius read back after the reload is 40, inside the 32 to 48 clamp that the next
        // test checks.
        assertEquals(40, VillageLampData.findNearestLamp(reloaded.level, ORIGIN).entry().radius());
    }

    @Test
    void radiiAreClampedAndLampsWithoutTheirBlockDropOutUnlessUnloaded() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.join(0, 0);
        VillageLampData data = VillageLampData.get(world.level);
        world.placeLamp(player, ORIGIN);
        world.placeLamp(player, new BlockPos(500, 64, 0));
        data.register(world.level, ORIGIN, ORIGIN, 20);
        // Registering radius 20 reads back as 32 and 60 reads back as 48, so radii are clamped to
        // 32..48.
        assertEquals(32, VillageLampData.findNearestLamp(world.level, ORIGIN).entry().radius());
        data.register(world.level, ORIGIN, ORIGIN, 60);
        assertEquals(48, VillageLampData.findNearestLamp(world.level, ORIGIN).entry().radius());

        world.level.m_46961_(ORIGIN, false);
        // With the block at ORIGIN gone, the lookup gives null, and setting the block again
        // afterwards does not bring the village back.
        assertNull(VillageManager.getVillageAnchor(world.level, ORIGIN));
        world.level.m_46597_(ORIGIN, ModBlocks.SACRED_LAMP.get().m_49966_());
        assertNull(VillageManager.getVillageAnchor(world.level, ORIGIN), "the stale lamp was dropped");

        BlockPos far = new BlockPos(500, 64, 0);
        world.level.m_46961_(far, false);
        assertNull(VillageManager.getVillageAnchor(world.level, ORIGIN));
        world.level.m_46597_(far, ModBlocks.SACRED_LAMP.get().m_49966_());
        // The block at x=500 was removed while the only player stood at x=0, and that lamp's entry
        // was kept; the player moves there before the lookup.
        player.m_7678_(500, 64, 0, 0, 0);
        assertEquals(far, VillageManager.getVillageAnchor(world.level, far), "an unloaded lamp is kept");
    }

    @Test
    void positionsInsideAZoneAreShiftedJustOutsideUnlessTheWalkLeavesLoadedGround() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.join(0, 0);
        world.placeLamp(player, ORIGIN);
        BlockPos outside = new BlockPos(0, 64, 60);
        assertSame(outside, VillageLampData.shiftOutOfVillagePerimeter(world.level, outside));
        // From x=10 the shift lands on (42, 64, -2), about 42.05 blocks from ORIGIN, just past the
        // radius-40 zone.
        assertEquals(new BlockPos(42, 64, -2), VillageLampData.shiftOutOfVillagePerimeter(world.level, new BlockPos(10, 64, 0)));
        player.m_7678_(-150, 64, 0, 0, 0);
        // With the only player at x=-150, the walk out from x=10 crosses ground that is not
        // loaded, so the shift gives null.
        assertNull(VillageLampData.shiftOutOfVillagePerimeter(world.level, new BlockPos(10, 64, 0)));
    }

    @Test
    void touchingLampsFormOneLoopFarOnesAnotherAndTheCacheHoldsUntilTheLampsChange() {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.join(150, 0);
        world.placeLamp(player, ORIGIN);
        world.placeLamp(player, new BlockPos(70, 64, 0));
        world.placeLamp(player, new BlockPos(300, 64, 0));
        List<List<VillageLampData.BoundaryPoint>> loops = VillageLampData.villageLoops(world.level, ORIGIN, 400, 4, 2, 0);
        // Lamps at 0 and 70 have zones of radius 40 that touch and form one loop, and the lamp at
        // 300 forms a second loop.
        assertEquals(2, loops.size());
        // The same arguments return the very same cached list.
        assertSame(loops, VillageLampData.villageLoops(world.level, ORIGIN, 400, 4, 2, 0));
        // Raising the fourth argument from 4 to 8 gives fewer points on the first loop.
        assertTrue(VillageLampData.villageLoops(world.level, ORIGIN, 400, 8, 2, 0).get(0).size() < loops.get(0).size());
        List<BlockPos> boundary = VillageLampData.villageBoundary(world.level, ORIGIN, 400, 4, 2, 0);
        // The flat boundary holds every point of both loops.
        assertEquals(loops.get(0).size() + loops.get(1).size(), boundary.size());

        world.placeLamp(player, new BlockPos(150, 64, 0));
        world.placeLamp(player, new BlockPos(230, 64, 0));
        // Lamps at 150 and 230 bridge the gaps of 80, so the loops merge into one, and the lamp
        // change yields a new list.
        List<List<VillageLampData.BoundaryPoint>> joined = VillageLampData.villageLoops(world.level, ORIGIN, 400, 4, 2, 0);
        assertNotSame(loops, joined);
        assertEquals(1, joined.size());
    }

    @Test
    void samplesAtTheSeamAreKeptWithinTheTolerance() {
        // A seam tolerance of 100 keeps more perimeter samples than a tolerance of 0.
        assertTrue(seamSamples(1000, 0) < seamSamples(2000, 100));
    }

    /** Perimeter samples of two lamps 60 apart; the origin differs per call, as results are cached per lamp set. */
    private static int seamSamples(int x, double seamTolerance) {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.join(x, 0);
        world.placeLamp(player, new BlockPos(x, 64, 0));
        world.placeLamp(player, new BlockPos(x + 60, 64, 0));
        return VillageLampData.villageLoops(world.level, new BlockPos(x, 64, 0), 200, 4, 2, seamTolerance).get(0).size();
    }
}
