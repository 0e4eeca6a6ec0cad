/*
 * Tests how a wave mob breaks blocks to reach a target it cannot walk to, and how villages are
 * judged infected or survived. mobBehindWall starts a moon at a village, takes the first wave,
 * keeps one mob, builds a two-high wall at x 18 and puts a new villager target beyond it. The
 * break tests then look at which wall blocks are air after 300 ticks. The infection tests read the
 * village records and chat after the moon ends. Each test uses its own moon day, win day + 7, and
 * ends with nextMorning.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestWorld;
import com.example.examplemod.block.SacredLampBlock;
import com.example.examplemod.village.BloodMoonVillageData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A wave mob breaks its way to an unreachable target; villages are infected or survive. */
class BloodMoonBreakAndInfectionTest {
    private static final BlockPos WALL = new BlockPos(18, 64, 0);
    private static final BlockPos WALL_TOP = new BlockPos(18, 65, 0);
    /**
     * Compared exactly, so a test can count how many times the fall was announced.
     */
    private static final String FALLEN = "A village has fallen: no villager is left alive.";

    @AfterEach
    void restore() {
        // mobBehindWall leaves the static interval at 100000, and later tests expect 60 again.
        PZCConfig.bloodMoonWaveIntervalSeconds = 60;
    }

    /**
     * A moon night at a village with its lamp at lampPos; one wave mob stands at x 20.5 with its
     * target behind a two-high wall at x 18 (the bottom block is given, or already there).
     */
    private static Mob mobBehindWall(TestWorld world, long day, BlockPos lampPos, boolean stoneBottom) {
        ServerPlayer player = world.join(0.5, 0.5);
        world.placeLamp(player, lampPos);
        world.villager(3, 3);
        // A one-second interval lets the first wave come within firstWave's 400 ticks.
        PZCConfig.bloodMoonWaveIntervalSeconds = 1;
        // Tick 12599 of a moon day is the same start the wave tests use.
        world.at(day, 12599);
        List<Mob> wave = world.firstWave();
        // Raised once the first wave exists, so no second wave comes during the 300 ticks watched.
        PZCConfig.bloodMoonWaveIntervalSeconds = 100000;
        Mob mob = wave.get(0);
        // Every mob after the first goes through m_146870_, so only one wave mob acts at the wall.
        wave.stream().skip(1).forEach(Mob::m_146870_);
        // When stoneBottom is false, WALL keeps whatever the caller put there, such as the
        // village's own lamp.
        if (stoneBottom) world.level.m_46597_(WALL, Blocks.f_50069_.m_49966_());
        world.level.m_46597_(WALL_TOP, Blocks.f_50069_.m_49966_());
        // The mob stands at x 20.5, two and a half blocks east of the wall at x 18.
        mob.m_7678_(20.5, 64, 0.5, 0, 0);
        // The new villager at x 14.5 is on the far side of the wall and becomes the mob's target.
        mob.m_6710_(world.villager(14.5, 0.5));
        return mob;
    }

    @Test
    void aWaveMobBreaksTheWallBetweenItAndItsTarget() {
        TestWorld world = TestWorld.lichBeaten(500);
        Mob mob = mobBehindWall(world, 507, new BlockPos(0, 64, 0), true);
        mob.f_19797_ = world.server.m_129921_() + 1; // an odd offset from the server's tick count
        world.tick(300);
        // Both the bottom and the top wall block must be air after 300 ticks.
        assertTrue(world.level.m_8055_(WALL).m_60795_());
        assertTrue(world.level.m_8055_(WALL_TOP).m_60795_());
        // Ends the moon, so nothing of this night is still up when the next test starts.
        world.nextMorning();
    }

    @Test
    void breakingStopsWhenTheMoonEnds() {
        TestWorld world = TestWorld.lichBeaten(510);
        mobBehindWall(world, 517, new BlockPos(0, 64, 0), true);
        // Only 30 ticks pass inside the moon before the clock is moved on.
        world.tick(30);
        // In the schedule test the moon is no longer up one tick after 23460, so 23461 is past the
        // window. WALL must still stand after 300 more ticks.
        world.at(517, 23461);
        world.tick(300);
        assertFalse(world.level.m_8055_(WALL).m_60795_());
        world.nextMorning();
    }

    @Test
    void anchorsUnbreakableAndProtectedBlocksStay() {
        // The village's own lamp, its anchor, is the wall's bottom block.
        TestWorld anchored = TestWorld.lichBeaten(520);
        // The lamp is placed at WALL itself, and stoneBottom false keeps it as the wall's bottom
        // block.
        mobBehindWall(anchored, 527, WALL, false);
        anchored.tick(300);
        assertTrue(anchored.level.m_8055_(WALL).m_60734_() instanceof SacredLampBlock);
        // The top block is still broken, so only the anchor below it is spared.
        assertTrue(anchored.level.m_8055_(WALL_TOP).m_60795_());
        anchored.nextMorning();

        TestWorld bedrock = TestWorld.lichBeaten(530);
        mobBehindWall(bedrock, 537, new BlockPos(0, 64, 0), false);
        // Both wall blocks are replaced with the block this case expects to stay.
        bedrock.level.m_46597_(WALL, Blocks.f_50752_.m_49966_());
        bedrock.level.m_46597_(WALL_TOP, Blocks.f_50752_.m_49966_());
        bedrock.tick(300);
        assertFalse(bedrock.level.m_8055_(WALL).m_60795_());
        bedrock.nextMorning();

        long day = 540;
        // The same area, from WALL to WALL_TOP stored as packed longs under "Min" and "Max", is
        // saved under each data name in turn. Either one alone must protect the wall.
        for (String protectedBy : List.of("pzc_dungeons", "pzc_raider_camps")) {
            TestWorld world = TestWorld.lichBeaten(day);
            CompoundTag box = new CompoundTag();
            box.m_128356_("Min", WALL.m_121878_());
            box.m_128356_("Max", WALL_TOP.m_121878_());
            ListTag areas = new ListTag();
            areas.add(box);
            CompoundTag data = new CompoundTag();
            data.m_128365_("Areas", areas);
            // Put into the save before mobBehindWall runs its first tick.
            world.save.put(protectedBy, data);
            // Day + 7 is the moon day, and day moves on by 10 each round, so the two worlds never
            // share days.
            mobBehindWall(world, day + 7, new BlockPos(0, 64, 0), true);
            world.tick(300);
            // The message names the data that failed to protect the wall.
            assertFalse(world.level.m_8055_(WALL).m_60795_(), protectedBy);
            assertFalse(world.level.m_8055_(WALL_TOP).m_60795_(), protectedBy);
            world.nextMorning();
            day += 10;
        }
    }

    @Test
    void aVillageWithNoVillagerLeftAndAPlayerNearIsInfectedOnce() {
        // No villager is spawned, so the village has only its lamp and a player standing near it.
        TestWorld world = TestWorld.lichBeaten(600);
        ServerPlayer player = world.join(0.5, 0.5);
        BlockPos lamp = new BlockPos(0, 64, 0);
        world.placeLamp(player, lamp);
        world.at(607, 12599);
        // One tick into the moon is enough for the record to read infected and for the lamp
        // position to be air.
        world.tick(1);
        assertTrue(BloodMoonVillageData.get(world.level).record(lamp).isInfected());
        assertTrue(world.level.m_8055_(lamp).m_60795_());
        assertTrue(player.received.contains(SoundEvents.f_11937_));
        // 1200 more ticks run through the moon, yet the fall must be announced exactly once, not
        // once per tick.
        world.tick(1200);
        world.nextMorning();
        assertEquals(1, TestWorld.chat(player).stream().filter(FALLEN::equals).count());
        // An infected village is not counted as having survived.
        assertEquals(0, BloodMoonVillageData.get(world.level).record(lamp).getSurvived());
    }

    @Test
    void survivalIsCountedWhereVillagersLiveAndAPlayerIsNear() {
        TestWorld world = TestWorld.lichBeaten(610);
        ServerPlayer near = world.join(0.5, 0.5);
        // Stands by the lamp at x 1000 for the first tick, then is moved to x 5000, far from it.
        ServerPlayer leaving = world.join(1000.5, 0.5);
        BlockPos lived = new BlockPos(0, 64, 0);
        BlockPos left = new BlockPos(1000, 64, 0);
        world.placeLamp(near, lived);
        world.placeLamp(leaving, left);
        // Only the village at the origin gets a villager.
        world.villager(3, 3);
        // A lamp of the same village, nearest to a player who stands outside every zone.
        world.placeLamp(near, new BlockPos(30, 64, 0));
        world.join(100.5, 0.5);
        world.at(617, 12619);
        world.tick(1);
        leaving.m_7678_(5000, 64, 0, 0, 0);
        world.tick(700);
        world.nextMorning();

        BloodMoonVillageData data = BloodMoonVillageData.get(world.level);
        // The village with a living villager and a player near counts one survived moon.
        assertEquals(1, data.record(lived).getSurvived());
        // The village at x 1000 has no villager, yet it ends neither infected nor with a survival
        // counted.
        assertFalse(data.record(left).isInfected());
        assertEquals(0, data.record(left).getSurvived());
        assertFalse(TestWorld.chat(near).contains(FALLEN));
    }
}
