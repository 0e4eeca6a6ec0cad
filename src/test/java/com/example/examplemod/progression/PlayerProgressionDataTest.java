/*
 * Tests PlayerProgressionData: how skill points are clamped, how nodes and stars are counted from
 * points, and how the data round-trips through NBT, including legacy, null and malformed tags.
 * Every test uses the agility skill alone.
 */
package com.example.examplemod.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.Test;

/** Player progression data. */
class PlayerProgressionDataTest {
    private static final SkillType AGILITY = SkillType.AGILITY;

    @Test
    void xpStaysWithinZeroAnd48000() {
        PlayerProgressionData data = new PlayerProgressionData();
        // addPoints returns the points actually added, so -5 from 0 adds nothing.
        assertEquals(0, data.addPoints(AGILITY, -5));
        data.setPoints(AGILITY, 47000);
        // 47000 + Integer.MAX_VALUE is clamped to the cap of 48000 without overflowing, and 1000
        // is returned.
        assertEquals(1000, data.addPoints(AGILITY, Integer.MAX_VALUE));
        assertEquals(48000, data.getPoints(AGILITY));
        // A value above the cap is refused with false.
        assertFalse(data.setPoints(AGILITY, 60000));
        // A negative value is accepted and stored as 0.
        assertTrue(data.setPoints(AGILITY, -1));
        assertEquals(0, data.getPoints(AGILITY));
    }

    @Test
    void nodesStarsAndPointsToNextCountAsTheCommentsSay() {
        PlayerProgressionData data = new PlayerProgressionData();
        data.setPoints(AGILITY, 13500);
        // There is one node per 2000 points, and every sixth node is a star. 13500 gives 6 nodes,
        // one of them a star, so 5 are normal, and the next node at 14000 is 500 away.
        assertEquals(List.of(6, 1, 5, 500), List.of(data.getUnlockedNodeCount(AGILITY), data.getStarLevel(AGILITY),
                data.getNormalNodeCount(AGILITY), data.getPointsToNextNode(AGILITY)));
        assertTrue(data.hasStar(AGILITY, 1));
        assertFalse(data.hasStar(AGILITY, 2));
        assertTrue(data.isNodeUnlocked(AGILITY, 6));
        assertFalse(data.isNodeUnlocked(AGILITY, 7));
        data.setPoints(AGILITY, 4000);
        // 4000 gives 2 nodes, and the next one at 6000 is 2000 away.
        assertEquals(2000, data.getPointsToNextNode(AGILITY));
        data.setPoints(AGILITY, 48000);
        // 48000 gives 24 nodes, of which 4 are stars and 20 normal, with none left to reach.
        assertEquals(List.of(24, 4, 20, 0), List.of(data.getUnlockedNodeCount(AGILITY), data.getStarLevel(AGILITY),
                data.getNormalNodeCount(AGILITY), data.getPointsToNextNode(AGILITY)));
        assertFalse(data.hasStar(AGILITY, 5));
        // There is no node 25 and no star 5 past the cap.
        assertFalse(data.isNodeUnlocked(AGILITY, 25));
    }

    @Test
    void dataRoundTripsThroughNbtWithoutDuplicateVillages() {
        PlayerProgressionData data = new PlayerProgressionData();
        data.setPoints(AGILITY, 2500);
        // A negative sprint distance is stored as 0.0.
        data.setAgilitySprintDistance(-3);
        assertEquals(0.0, data.getAgilitySprintDistance());
        data.setAgilitySprintDistance(12.5);
        data.addVoevodaVillage("minecraft:overworld", new BlockPos(1, 64, 2));
        // The same dimension and position twice is kept once, while the same position in another
        // dimension counts separately, two in all.
        data.addVoevodaVillage("minecraft:overworld", new BlockPos(1, 64, 2));
        data.addVoevodaVillage("minecraft:the_nether", new BlockPos(1, 64, 2));

        PlayerProgressionData copy = new PlayerProgressionData();
        copy.deserializeNBT(data.serializeNBT());
        assertEquals(2500, copy.getPoints(AGILITY));
        assertEquals(12.5, copy.getAgilitySprintDistance());
        assertEquals(data.getVoevodaVillages(), copy.getVoevodaVillages());
        assertEquals(2, copy.getVoevodaVillages().size());
        // Villages keep the order they were added in.
        assertEquals(new BlockPos(1, 64, 2), copy.getVoevodaVillages().get(0).pos());
    }

    @Test
    void legacyNullAndPartialTagsReadAsDefaults() {
        CompoundTag legacy = new CompoundTag();
        legacy.m_128359_("voevoda_dim", "minecraft:overworld");
        // The legacy dimension and position keys read as one village.
        legacy.m_128356_("voevoda_pos", new BlockPos(5, 70, -5).m_121878_());
        PlayerProgressionData data = new PlayerProgressionData();
        data.deserializeNBT(legacy);
        assertTrue(data.isVoevoda());
        assertEquals(new BlockPos(5, 70, -5), data.getVoevodaVillages().get(0).pos());
        // Saving again writes only the new form, not "voevoda_dim".
        assertFalse(data.serializeNBT().m_128441_("voevoda_dim"));

        // Reading null resets the data, so the village loaded before is gone.
        data.deserializeNBT(null);
        assertFalse(data.isVoevoda());

        CompoundTag partial = new CompoundTag();
        CompoundTag skills = new CompoundTag();
        // A non-number value for agility, and an empty village entry, both read as defaults.
        skills.m_128359_("agility", "lots");
        partial.m_128365_("skills", skills);
        ListTag villages = new ListTag();
        villages.add(new CompoundTag());
        partial.m_128365_("voevoda_villages", villages);
        data.deserializeNBT(partial);
        assertEquals(0, data.getPoints(AGILITY));
        assertEquals(0.0, data.getAgilitySprintDistance());
        assertFalse(data.isVoevoda());
    }
}
