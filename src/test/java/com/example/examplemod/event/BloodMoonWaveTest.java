/*
 * Tests the waves that come at villages during a blood moon: where they spawn, where they march,
 * how their make-up grows with the village's survived moons, and how group members stay near their
 * leader. Waves only come where a lamp, a villager and a near player meet. The wave interval and
 * group count are static config values, set before each test and put back after it.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.TestWorld;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.village.BloodMoonVillageData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Waves at villages during the moon. */
class BloodMoonWaveTest {
    @BeforeEach
    void fastWaves() {
        // One second between waves lets the first wave come within firstWave's 400 ticks.
        PZCConfig.bloodMoonWaveIntervalSeconds = 1;
    }

    @AfterEach
    void restore() {
        PZCConfig.bloodMoonWaveIntervalSeconds = 60;
        // Both statics are shared, so the group count raised to 8 in one test must be put back
        // too.
        PZCConfig.bloodMoonWaveGroupCount = 4;
    }

    @Test
    void aVillageWithAPlayerNearGetsWavesFromFourSidesThatMarchToItsCentre() {
        TestWorld world = TestWorld.lichBeaten(300);
        ServerPlayer player = world.join(0.5, 0.5);
        world.placeLamp(player, new BlockPos(0, 64, 0));
        world.villager(3, 3);
        world.at(307, 12599);
        world.tick(1);
        assertTrue(world.waveMobs().isEmpty(), "the first sighting only arms the timer");

        List<Mob> wave = world.firstWave();
        Set<String> sides = new HashSet<>();
        for (Mob mob : wave) {
            assertTrue(mob.isPersistenceRequired());
            // The squared distance must exceed 40 × 40 = 1600.
            assertTrue(mob.m_20183_().m_123331_(BlockPos.m_274561_(0, 64, 0)) > 40 * 40, "spawned outside the zone");
            // Each mob is labelled by whichever of its x and z is larger in size, with that
            // value's sign. A mob at x -52, z 3 is "x-1.0", so four distinct labels mean four
            // sides.
            sides.add(Math.abs(mob.m_20185_()) > Math.abs(mob.m_20189_()) ? "x" + Math.signum(mob.m_20185_()) : "z" + Math.signum(mob.m_20189_()));
        }
        assertEquals(4, sides.size());

        world.tick(400);
        // After 400 more ticks every mob must be within 12 blocks, a squared distance under 144.
        for (Mob mob : wave) assertTrue(mob.m_20183_().m_123331_(new BlockPos(0, 64, 0)) < 12 * 12, "reached the centre");
        world.nextMorning();
    }

    @Test
    void directionsInsideAnotherZoneOrOnUnloadedGroundSpawnNothing() {
        TestWorld world = TestWorld.lichBeaten(310);
        // Chunks within ten of the player's are loaded: the south spawn point is not.
        ServerPlayer player = world.join(-30, -120);
        world.placeLamp(player, new BlockPos(0, 64, 0));
        // The second lamp, at x 100, makes another zone, so the eastern spawn point falls inside
        // it.
        world.placeLamp(player, new BlockPos(100, 64, 0));
        world.villager(3, 3);
        world.at(317, 12599);
        List<Mob> wave = world.firstWave();
        assertFalse(wave.isEmpty());
        for (Mob mob : wave) {
            // Every mob has x or z below -45, which places it west or north of the village.
            assertTrue(mob.m_20185_() < -45 || mob.m_20189_() < -45, "only west and north at " + mob.m_20183_());
        }
        world.nextMorning();
    }

    @Test
    void minionTypesAndAffixesGrowWithTheThreatStage() {
        // Eight groups bring enough mobs to see every minion type.
        PZCConfig.bloodMoonWaveGroupCount = 8;
        Set<String> calmTypes = new HashSet<>();
        for (Mob mob : waves(320, 0)) {
            calmTypes.add(mob.m_6095_().toString());
            assertFalse(mob.getPersistentData().m_128441_(ThreatAffix.TAG));
        }
        // With no moons survived the types are exactly these four, and no mob carries an affix.
        assertEquals(Set.of("zombie", "zombie_villager", "zombified_piglin", "skeleton"), calmTypes);

        List<Mob> dire = waves(330, 3);
        Set<String> direTypes = new HashSet<>();
        dire.forEach(mob -> direTypes.add(mob.m_6095_().toString()));
        // After three survived moons the wave must include these types, at least one mob with an
        // affix, and the same main-hand item on every skeleton.
        assertTrue(direTypes.containsAll(Set.of("drowned", "husk", "wither_skeleton")));
        assertTrue(dire.stream().anyMatch(mob -> mob.getPersistentData().m_128441_(ThreatAffix.TAG)));
        assertTrue(dire.stream().filter(AbstractSkeleton.class::isInstance)
                .allMatch(mob -> mob.m_6844_(EquipmentSlot.MAINHAND).m_41720_() == Items.f_42411_));
    }

    /** The wave mobs of 400 ticks of moon at a village that survived that many moons. */
    private static List<Mob> waves(long firstWinDay, int moonsSurvived) {
        TestWorld world = TestWorld.lichBeaten(firstWinDay);
        ServerPlayer player = world.join(0.5, 0.5);
        BlockPos lamp = new BlockPos(0, 64, 0);
        world.placeLamp(player, lamp);
        world.villager(3, 3);
        // The survival count is raised directly instead of living through that many moons.
        for (int i = 0; i < moonsSurvived; i++) BloodMoonVillageData.get(world.level).addSurvived(lamp);
        world.at(firstWinDay + 7, 12599);
        world.tick(400);
        List<Mob> mobs = world.waveMobs();
        // The mob list is taken before the moon is ended.
        world.nextMorning();
        return mobs;
    }

    @Test
    void groupMembersAreKeptNearTheirLeader() {
        TestWorld world = new TestWorld();
        world.join(0, 0);
        Mob leader = EntityType.f_20501_.m_20615_(world.level);
        Mob member = EntityType.f_20501_.m_20615_(world.level);
        // The leader starts 20 blocks from the member, far outside the 8.0 given to the group.
        leader.m_7678_(20.5, 64, 0.5, 0, 0);
        member.m_7678_(0.5, 64, 0.5, 0, 0);
        world.level.m_7967_(leader);
        world.level.m_7967_(member);
        ZombieGroup group = new ZombieGroup(leader, 2, 8.0);
        assertTrue(group.addMember(member));
        // The group is full at two, counting the leader, so a second member is refused.
        assertFalse(group.addMember(EntityType.f_20501_.m_20615_(world.level)), "full at two");
        world.tick(100);
        // Allows half a block over the group's 8.0, as a squared distance of 8.5 × 8.5.
        assertTrue(member.m_20280_(leader) <= 8.5 * 8.5);
    }
}
