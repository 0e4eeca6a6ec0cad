/*
 * Holds one player's skill points, an agility sprint distance and the villages where the player is
 * voevoda, and converts them to and from NBT. Points are stored per SkillType and clamped to
 * 0..48000, while node, star and remaining-point figures are derived from the total on each call
 * rather than stored. reset fills every skill with 0 and clears the rest. deserializeNBT calls
 * reset first, so tags missing from the save keep those defaults. copyFrom and deserializeNBT
 * route points through setPoints, so loaded values stay within the clamp.
 */
package com.example.examplemod.progression;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class PlayerProgressionData {
    private static final String SKILLS_TAG = "skills";
    private static final String VERSION_TAG = "data_version";
    private static final String AGILITY_SPRINT_DISTANCE_TAG = "agility_sprint_distance";
    private static final String VOEVODA_TAG = "voevoda";
    private static final String VOEVODA_VILLAGE_DIM_TAG = "voevoda_dim";
    private static final String VOEVODA_VILLAGE_POS_TAG = "voevoda_pos";
    private static final String VOEVODA_VILLAGES_TAG = "voevoda_villages";
    /** Save format version written to NBT. */
    private static final int DATA_VERSION = 5;

    /**
     * Has an entry for each SkillType after reset; getPoints still falls back to 0 for a missing
     * key.
     */
    private final Map<SkillType, Integer> points = new EnumMap<>(SkillType.class);
    /**
     * Never negative, because setAgilitySprintDistance raises values below 0.0 to 0.0.
     */
    private double agilitySprintDistance;
    /** Villages in which the player is voevoda. Stays empty for ordinary players. */
    private final List<VillageKey> voevodaVillages = new ArrayList<>();

    public PlayerProgressionData() {
        reset();
    }

    public int getPoints(SkillType skill) {
        Objects.requireNonNull(skill, "skill");
        return points.getOrDefault(skill, 0);
    }

    /**
     * Clamps to 0..48000 and returns true only when the stored value changes; e.g. setting 50000
     * on a skill already at 48000 returns false.
     */
    public boolean setPoints(SkillType skill, int value) {
        Objects.requireNonNull(skill, "skill");
        int clampedValue = Math.max(0, Math.min(48000, value));
        int previousValue = getPoints(skill);
        if (previousValue == clampedValue) {
            return false;
        }

        points.put(skill, clampedValue);
        return true;
    }

    /**
     * Awards XP to a skill and clamps the total to 48000.
     * Negative or zero amounts are ignored.
     *
     * @return the actually added amount; zero at or above max level
     */
    public int addPoints(SkillType skill, int amount) {
        Objects.requireNonNull(skill, "skill");
        if (amount <= 0) {
            return 0;
        }

        int previousValue = getPoints(skill);
        // Summed as a long so a huge amount cannot wrap past Integer.MAX_VALUE; e.g. 47500 + 1000
        // requests 48500, stores 48000 and returns 500.
        long requestedValue = (long) previousValue + amount;
        int newValue = (int) Math.min(48000L, requestedValue);
        points.put(skill, newValue);
        return newValue - previousValue;
    }

    /**
     * One node per 2000 points, so 0..48000 gives 0..24 nodes; e.g. 13999 points unlock 6 nodes.
     */
    public int getUnlockedNodeCount(SkillType skill) {
        return getPoints(skill) / 2000;
    }

    /**
     * Every sixth node counts as a star, giving 0..4; e.g. 12000 points give 6 nodes and star
     * level 1.
     */
    public int getStarLevel(SkillType skill) {
        return getUnlockedNodeCount(skill) / 6;
    }

    /**
     * Nodes that are not stars; e.g. 26000 points give 13 nodes, 2 stars and 11 normal nodes.
     */
    public int getNormalNodeCount(SkillType skill) {
        int unlockedNodes = getUnlockedNodeCount(skill);
        int unlockedStars = getStarLevel(skill);
        return unlockedNodes - unlockedStars;
    }

    /**
     * Star numbers outside 1..4 report false, matching the four stars reached at 48000 points.
     */
    public boolean hasStar(SkillType skill, int starLevel) {
        if (starLevel < 1 || starLevel > 4) {
            return false;
        }

        return getStarLevel(skill) >= starLevel;
    }

    /**
     * Node numbers outside 1..24 report false; node n counts as unlocked once the total reaches n
     * * 2000.
     */
    public boolean isNodeUnlocked(SkillType skill, int nodeNumber) {
        if (nodeNumber < 1 || nodeNumber > 24) {
            return false;
        }

        return getUnlockedNodeCount(skill) >= nodeNumber;
    }

    public double getAgilitySprintDistance() {
        return agilitySprintDistance;
    }

    public void setAgilitySprintDistance(double distance) {
        this.agilitySprintDistance = Math.max(0.0D, distance);
    }

    public boolean isMaxed(SkillType skill) {
        return getPoints(skill) >= 48000;
    }

    /**
     * Distance to the next 2000-point boundary; e.g. 4500 points gives 1500, an exact boundary
     * such as 6000 gives the full 2000, and a maxed skill gives 0.
     */
    public int getPointsToNextNode(SkillType skill) {
        if (isMaxed(skill)) {
            return 0;
        }

        int progressWithinNode = getPoints(skill) % 2000;
        return 2000 - progressWithinNode;
    }

    public void reset() {
        for (SkillType skill : SkillType.values()) {
            points.put(skill, 0);
        }
        agilitySprintDistance = 0.0D;
        voevodaVillages.clear();
    }

    /**
     * Copied points are re-clamped by setPoints, and the voevoda list is replaced by the other's
     * entries, not merged.
     */
    public void copyFrom(PlayerProgressionData other) {
        Objects.requireNonNull(other, "other");
        for (SkillType skill : SkillType.values()) {
            setPoints(skill, other.getPoints(skill));
        }
        setAgilitySprintDistance(other.getAgilitySprintDistance());
        voevodaVillages.clear();
        voevodaVillages.addAll(other.voevodaVillages);
    }

    public boolean isVoevoda() {
        return !voevodaVillages.isEmpty();
    }

    /**
     * Returns the live list, so changes made through it change this object; addVoevodaVillage is
     * the path that skips duplicates.
     */
    public List<VillageKey> getVoevodaVillages() {
        return voevodaVillages;
    }

    /** Registers a village; a village already in the list is ignored. */
    public void addVoevodaVillage(String dimension, BlockPos anchor) {
        // Two entries match on an equal dimension string and an equal packed position long.
        long packed = anchor.m_121878_();
        for (VillageKey key : voevodaVillages) {
            if (key.dimension().equals(dimension) && key.posLong() == packed) {
                return;
            }
        }
        voevodaVillages.add(new VillageKey(dimension, packed));
    }

    /**
     * Identifies a village by dimension name and the packed long of its anchor; pos unpacks it
     * again with BlockPos.m_122022_.
     */
    public record VillageKey(String dimension, long posLong) {
        public BlockPos pos() {
            return BlockPos.m_122022_(posLong);
        }
    }

    /**
     * Writes the version, one int per skill under its id, the sprint distance and, only when
     * non-empty, a list of dim/pos compounds; the legacy single-village tags are read on load but
     * never written.
     */
    public CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        CompoundTag skillsTag = new CompoundTag();

        root.m_128405_(VERSION_TAG, DATA_VERSION);
        for (SkillType skill : SkillType.values()) {
            skillsTag.m_128405_(skill.getId(), getPoints(skill));
        }
        root.m_128365_(SKILLS_TAG, skillsTag);
        root.m_128347_(AGILITY_SPRINT_DISTANCE_TAG, agilitySprintDistance);
        if (!voevodaVillages.isEmpty()) {
            ListTag villagesTag = new ListTag();
            for (VillageKey key : voevodaVillages) {
                CompoundTag villageTag = new CompoundTag();
                villageTag.m_128359_("dim", key.dimension());
                villageTag.m_128356_("pos", key.posLong());
                villagesTag.add(villageTag);
            }
            root.m_128365_(VOEVODA_VILLAGES_TAG, villagesTag);
        }
        return root;
    }

    /**
     * A null root, or any tag that is absent or has the wrong type, leaves the values set by
     * reset.
     */
    public void deserializeNBT(CompoundTag root) {
        reset();
        if (root == null) {
            return;
        }

        // NBT type ids: 3 = int, 4 = long, 6 = double, 8 = string, 9 = list, 10 = compound.
        if (root.m_128425_(SKILLS_TAG, 10)) {
            CompoundTag skillsTag = root.m_128469_(SKILLS_TAG);
            for (SkillType skill : SkillType.values()) {
                if (skillsTag.m_128425_(skill.getId(), 3)) {
                    setPoints(skill, skillsTag.m_128451_(skill.getId()));
                }
            }
        }

        if (root.m_128425_(AGILITY_SPRINT_DISTANCE_TAG, 6)) {
            setAgilitySprintDistance(root.m_128459_(AGILITY_SPRINT_DISTANCE_TAG));
        }

        CompoundTag skillsTag = root.m_128469_(SKILLS_TAG);
        for (SkillType skill : SkillType.values()) {
            if (skillsTag.m_128425_(skill.getId(), 3)) {
                setPoints(skill, skillsTag.m_128451_(skill.getId()));
            }
        }

        // If voevoda data is missing, this player is an ordinary player: leave it empty.
        // New format, multiple villages:
        if (root.m_128425_(VOEVODA_VILLAGES_TAG, 9)) {
            // Entries lacking a string dim or a long pos are skipped, and the rest are added
            // directly, without the duplicate check in addVoevodaVillage.
            ListTag villagesTag = root.m_128437_(VOEVODA_VILLAGES_TAG, 10);
            for (int i = 0; i < villagesTag.size(); i++) {
                CompoundTag tag = villagesTag.m_128728_(i);
                if (tag.m_128425_("dim", 8) && tag.m_128425_("pos", 4)) {
                    voevodaVillages.add(new VillageKey(tag.m_128461_("dim"), tag.m_128454_("pos")));
                }
            }
        } else if (root.m_128425_(VOEVODA_VILLAGE_DIM_TAG, 8)
                && root.m_128425_(VOEVODA_VILLAGE_POS_TAG, 4)) {
            // Legacy single village.
            voevodaVillages.add(new VillageKey(root.m_128461_(VOEVODA_VILLAGE_DIM_TAG),
                    root.m_128454_(VOEVODA_VILLAGE_POS_TAG)));
        }
    }
}
