/*
 * Tests the blood-moon schedule from the stored win day and the configured interval, the chat
 * announcements, and the sky-state packets that players receive. The interval is a static config
 * value, so each test that changes it relies on restoreInterval to put back 7. isBloodMoonActive
 * and nightsUntil are called straight on the level.
 */
package com.example.examplemod.event;

import static com.example.examplemod.event.BloodMoonHandler.isBloodMoonActive;
import static com.example.examplemod.event.BloodMoonHandler.nightsUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestWorld;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.network.BloodMoonSyncPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The moon schedule, announcements and sky sync. Each test keeps to its own days, as the handler
 * caches by day time.
 */
class BloodMoonScheduleTest {
    @AfterEach
    void restoreInterval() {
        // Tests here set the interval to 3 or 0, and the other test classes expect 7.
        PZCConfig.bloodMoonIntervalDays = 7;
    }

    @Test
    void theFirstTickStoresTheWinDayAndTheMoonIsUpOnMoonNightsOnly() {
        PZCConfig.bloodMoonIntervalDays = 3;
        // The day is not stored yet, so the first tick must store the current day.
        TestWorld world = TestWorld.lichBeaten(-1);
        world.at(10, 100);
        world.tick(1);
        assertEquals(10, LichData.get(world.level).getFirstWinDay());

        // With interval 3 the moon comes 3 days after the win, on day 13. After one tick from
        // 12540 it is not yet up, and after a second tick it is.
        world.at(13, 12540);
        world.tick(1);
        assertFalse(isBloodMoonActive(world.level));
        world.tick(1);
        assertTrue(isBloodMoonActive(world.level));
        // The moon is still up after one tick from 23459 and gone after the next.
        world.at(13, 23459);
        world.tick(1);
        assertTrue(isBloodMoonActive(world.level));
        world.tick(1);
        assertFalse(isBloodMoonActive(world.level));
        // Checked without a tick, so this reads the schedule for day 14, a day after the moon, and
        // finds no moon.
        world.at(14, 13000);
        assertFalse(isBloodMoonActive(world.level));
    }

    @Test
    void nightsUntilCountsAsTheCommentsSay() {
        PZCConfig.bloodMoonIntervalDays = 3;
        TestWorld world = TestWorld.lichBeaten(110);
        // Rows are day, tick and expected nights, with moons on days 113 and 116. Day 109 gives
        // 113 − 109 = 4. From tick 12542 on day 113 the count is 3, for day 116. Day 114 gives 2
        // and late on day 115 gives 1.
        long[][] dayTickNights = {{109, 0, 4}, {110, 5000, 3}, {113, 12541, 0}, {113, 12542, 3}, {114, 0, 2}, {115, 23999, 1}};
        for (long[] c : dayTickNights) {
            world.at(c[0], c[1]);
            assertEquals(c[2], nightsUntil(world.level), "day " + c[0] + " tick " + c[1]);
        }
        // The last row left the clock at day 115, tick 23999, which is not a moon night.
        assertFalse(isBloodMoonActive(world.level));
    }

    @Test
    void withoutAWinOrWithoutAnIntervalThereIsNoMoon() {
        TestWorld noWin = new TestWorld();
        noWin.at(127, 13000);
        noWin.tick(1);
        // Without a win, nightsUntil gives -1 and the tick stores no win day.
        assertEquals(-1, nightsUntil(noWin.level));
        assertEquals(-1, LichData.get(noWin.level).getFirstWinDay());

        // An interval of 0 turns the moon off even though a win is stored.
        PZCConfig.bloodMoonIntervalDays = 0;
        TestWorld noInterval = TestWorld.lichBeaten(120);
        noInterval.at(120, 13000);
        assertFalse(isBloodMoonActive(noInterval.level));
        assertEquals(-1, nightsUntil(noInterval.level));
    }

    @Test
    void playersAreWarnedOnTheMoonDayThenToldOfItsStartAndEndAndTheirSkyFollows() {
        TestWorld world = TestWorld.lichBeaten(200);
        // The player stands far from any village, so only announcements reach its chat.
        ServerPlayer player = world.join(5000, 5000);
        world.at(206, 0);
        // Day 206 is the day before the moon day, 200 + 7, so nothing is said.
        world.tick(250);
        assertEquals(List.of(), TestWorld.chat(player));
        world.at(207, 0);
        world.tick(250);
        // The warning must come exactly once in 250 ticks of the moon day.
        assertEquals(List.of("The moon will rise red tonight. Guard your villages!"), TestWorld.chat(player));

        world.at(207, 12540);
        world.tick(2);
        assertTrue(TestWorld.chat(player).contains("The blood moon has risen. The dead are coming."));
        assertTrue(player.received.contains(new BloodMoonSyncPacket(true)));
        assertTrue(BloodMoonSyncPacket.isClientActive());
        // Joins while the moon is up.
        ServerPlayer late = world.join(5010, 5000);
        // The late player receives exactly one thing: the sync packet with true.
        assertEquals(List.of(new BloodMoonSyncPacket(true)), late.received);

        world.at(207, 23460);
        world.tick(2);
        // The set message is the first chat line the late player gets.
        assertEquals("The blood moon has set.", TestWorld.chat(late).get(0));
        assertTrue(late.received.contains(new BloodMoonSyncPacket(false)));
        assertFalse(BloodMoonSyncPacket.isClientActive());
    }
}
