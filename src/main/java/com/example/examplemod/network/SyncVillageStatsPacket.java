/*
 * Carries a list of per-village statistics plus a selected index from the server to the client,
 * and opens a stats screen there. Server code builds each VillageData through fresh, saved or
 * noData, which copy a VillageStatsSnapshot into plain fields and record lists. encode writes
 * those fields in a fixed order, and decode reads them back in the same order into a new packet. A
 * village without data is sent as only its key, x, z and a false flag. On the client, handle hands
 * the work to the main thread, which either opens a VillageStatsScreen for the list or, for an
 * empty list, passes null to m_91152_.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.screen.VillageStatsScreen;
import com.example.examplemod.village.VillageStatsSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sends a list of village statistics to the client. Villages from a fresh scan and villages
 * loaded from saved state carry the same data; {@link #currentIndex()} is the index of the
 * current village in {@link #villages()}.
 */
public class SyncVillageStatsPacket {
    /**
     * One stock row, an item and its count; on the wire the item travels as its registry id, and
     * decode may drop a row whose id resolves to Items.f_41852_.
     */
    public record Material(Item item, int count) {}

    /**
     * One row of the otherProfessions breakdown, keyed by the profession id string taken from the
     * snapshot.
     */
    public record Profession(String id, int count) {}

    /** Statistics block of a single village. */
    public static class VillageData {
        public final String anchorKey;
        /**
         * Only the x and z of the anchor are kept and sent; decode rebuilds no-data entries from a
         * BlockPos with y 0, so the y never matters here.
         */
        public final int anchorX;
        public final int anchorZ;
        /** {@code false} if no statistics exist for the village at all. */
        public final boolean hasData;
        /** {@code true} if the statistics are from the current scan; {@code false} if loaded from saved state. */
        public final boolean fresh;
        /**
         * World day and time of day copied from the snapshot; both go over the wire as full longs.
         */
        public final long day;
        public final long dayTime;
        /**
         * Population and defence counters are written by encode and read by decode in exactly this
         * order, so adding one means changing both methods at the same point.
         */
        public final int villagers;
        public final int warriors;
        public final int rangers;
        public final int unemployed;
        public final int children;
        public final int homeless;
        public final int blacksmiths;
        public final int headmen;
        public final int otherProfessions;
        public final int autoCrossbows;
        public final int spikeTraps;
        public final int dragonLamps;
        public final int guardKills;
        /** {@code true} if a blood moon is in progress; irrelevant if !{@link #hasData}. */
        public final boolean bloodMoonActive;
        /** Nights until the next blood moon; may be -1. */
        public final int nightsUntil;
        /** Number of blood moons the village has survived; irrelevant if !{@link #hasData}. */
        public final int bloodMoonsSurvived;
        /** Whether the village is infected. */
        public final boolean infected;
        /** Material stock, one row per item type. */
        public final List<Material> materials;
        /** ID and count of other professions, one row per profession. */
        public final List<Profession> professions;

        /**
         * Private, so instances come only from fresh, saved, noData or decode; the two lists are
         * stored as passed in.
         */
        private VillageData(String anchorKey, int anchorX, int anchorZ, boolean hasData, boolean fresh, long day, long dayTime,
                    int villagers, int warriors, int rangers, int unemployed, int children, int homeless, int blacksmiths,
                    int headmen, int otherProfessions, int autoCrossbows, int spikeTraps, int dragonLamps, int guardKills,
                    boolean bloodMoonActive, int nightsUntil, int bloodMoonsSurvived, boolean infected,
                    List<Material> materials, List<Profession> professions) {
            this.anchorKey = anchorKey;
            this.anchorX = anchorX;
            this.anchorZ = anchorZ;
            this.hasData = hasData;
            this.fresh = fresh;
            this.day = day;
            this.dayTime = dayTime;
            this.villagers = villagers;
            this.warriors = warriors;
            this.rangers = rangers;
            this.unemployed = unemployed;
            this.children = children;
            this.homeless = homeless;
            this.blacksmiths = blacksmiths;
            this.headmen = headmen;
            this.otherProfessions = otherProfessions;
            this.autoCrossbows = autoCrossbows;
            this.spikeTraps = spikeTraps;
            this.dragonLamps = dragonLamps;
            this.guardKills = guardKills;
            this.bloodMoonActive = bloodMoonActive;
            this.nightsUntil = nightsUntil;
            this.bloodMoonsSurvived = bloodMoonsSurvived;
            this.infected = infected;
            this.materials = materials;
            this.professions = professions;
        }

        /**
         * Used for statistics from the current scan, so fresh is set to true.
         */
        public static VillageData fresh(String anchorKey, BlockPos anchor, VillageStatsSnapshot data, boolean infected) {
            return of(anchorKey, anchor, data, true, infected);
        }

        /**
         * Same copy as fresh, but with fresh false for statistics loaded from saved state.
         */
        public static VillageData saved(String anchorKey, BlockPos anchor, VillageStatsSnapshot data, boolean infected) {
            return of(anchorKey, anchor, data, false, infected);
        }

        /**
         * Copies the snapshot's material and profession rows into Material and Profession records
         * in their original order and sets hasData true; e.g. a snapshot with two materials yields
         * a two-element materials list.
         */
        private static VillageData of(String anchorKey, BlockPos anchor, VillageStatsSnapshot data, boolean fresh,
                                      boolean infected) {
            List<Material> materials = new ArrayList<>();
            for (var material : data.materials()) {
                materials.add(new Material(material.item(), material.count()));
            }
            List<Profession> professions = new ArrayList<>();
            for (var profession : data.otherProfessionsList()) {
                professions.add(new Profession(profession.professionId(), profession.count()));
            }
            return new VillageData(anchorKey, anchor.m_123341_(), anchor.m_123343_(), true, fresh, data.day(), data.dayTime(),
                    data.villagers(), data.warriors(), data.rangers(), data.unemployed(), data.children(), data.homeless(),
                    data.blacksmiths(), data.headmen(), data.otherProfessions(), data.autoCrossbows(), data.spikeTraps(),
                    data.dragonLamps(), data.guardKills(), data.bloodMoonActive(), data.nightsUntil(),
                    data.bloodMoonsSurvived(), infected, materials, professions);
        }

        /** Explicit "no statistics" marker. {@code hasData = false}. */
        public static VillageData noData(String anchorKey, BlockPos anchor, boolean infected) {
            // All counters are zero, nightsUntil is -1 and both lists are empty and immutable;
            // only the key, x, z and infected come from the arguments.
            return new VillageData(anchorKey, anchor.m_123341_(), anchor.m_123343_(), false, false, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, -1, 0, infected, List.of(), List.of());
        }
    }

    /**
     * Kept as passed; handle gives this same list to VillageStatsScreen.
     */
    private final List<VillageData> villages;
    /**
     * Position in villages of the current village; it is sent unchanged and not checked against
     * the list size here.
     */
    private final int currentIndex;

    public SyncVillageStatsPacket(List<VillageData> villages, int currentIndex) {
        this.villages = villages;
        this.currentIndex = currentIndex;
    }

    public List<VillageData> villages() {
        return villages;
    }

    public int currentIndex() {
        return currentIndex;
    }

    /**
     * Writes the village count, then each village, then currentIndex last; decode depends on this
     * exact order, so a field added here must be read at the same point there.
     */
    public static void encode(SyncVillageStatsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.villages.size());
        for (VillageData village : packet.villages) {
            buf.m_130070_(village.anchorKey);
            buf.writeInt(village.anchorX);
            buf.writeInt(village.anchorZ);
            // For a false flag only key, x and z precede it, so infected and all counters are not
            // sent for that village.
            buf.writeBoolean(village.hasData);
            if (!village.hasData) {
                continue;
            }
            buf.writeBoolean(village.fresh);
            buf.writeLong(village.day);
            buf.writeLong(village.dayTime);
            buf.m_130130_(village.villagers);
            buf.m_130130_(village.warriors);
            buf.m_130130_(village.rangers);
            buf.m_130130_(village.unemployed);
            buf.m_130130_(village.children);
            buf.m_130130_(village.homeless);
            buf.m_130130_(village.blacksmiths);
            buf.m_130130_(village.headmen);
            buf.m_130130_(village.otherProfessions);
            buf.m_130130_(village.autoCrossbows);
            buf.m_130130_(village.spikeTraps);
            buf.m_130130_(village.dragonLamps);
            buf.m_130130_(village.guardKills);
            buf.writeBoolean(village.bloodMoonActive);
            // nightsUntil may be -1, so it is sent offset by +1 (and clamped at 0) and shifted back on decode.
            buf.m_130130_(Math.max(0, village.nightsUntil + 1));
            buf.m_130130_(village.bloodMoonsSurvived);
            buf.writeBoolean(village.infected);
            // Materials follow as a row count, then each row as its id from
            // BuiltInRegistries.f_257033_ and its count.
            buf.m_130130_(village.materials.size());
            for (Material material : village.materials) {
                buf.m_130085_(BuiltInRegistries.f_257033_.m_7981_(material.item()));
                buf.m_130130_(material.count());
            }
            // Profession rows follow the same pattern: a row count, then each id string with its
            // count.
            buf.m_130130_(village.professions.size());
            for (Profession profession : village.professions) {
                buf.m_130070_(profession.id());
                buf.m_130130_(profession.count());
            }
        }
        buf.m_130130_(packet.currentIndex);
    }

    /**
     * Reads fields in the order encode wrote them and builds VillageData through the private
     * constructor, so hasData and fresh keep the sender's values.
     */
    public static SyncVillageStatsPacket decode(FriendlyByteBuf buf) {
        int villageCount = buf.m_130242_();
        List<VillageData> villages = new ArrayList<>(villageCount);
        for (int index = 0; index < villageCount; index++) {
            String anchorKey = buf.m_130277_();
            int anchorX = buf.readInt();
            int anchorZ = buf.readInt();
            // A false flag means encode wrote nothing more for this village, so a noData entry is
            // built with infected false and the loop moves on.
            if (!buf.readBoolean()) {
                villages.add(VillageData.noData(anchorKey, new BlockPos(anchorX, 0, anchorZ), false));
                continue;
            }
            boolean fresh = buf.readBoolean();
            long day = buf.readLong();
            long dayTime = buf.readLong();
            int villagers = buf.m_130242_();
            int warriors = buf.m_130242_();
            int rangers = buf.m_130242_();
            int unemployed = buf.m_130242_();
            int children = buf.m_130242_();
            int homeless = buf.m_130242_();
            int blacksmiths = buf.m_130242_();
            int headmen = buf.m_130242_();
            int otherProfessions = buf.m_130242_();
            int autoCrossbows = buf.m_130242_();
            int spikeTraps = buf.m_130242_();
            int dragonLamps = buf.m_130242_();
            int guardKills = buf.m_130242_();
            boolean bloodMoonActive = buf.readBoolean();
            // Undoes the +1 offset from encode: a sent 0 becomes -1 and a sent 4 becomes 3; any
            // server value below -1 was clamped to 0 and also arrives as -1.
            int nightsUntil = buf.m_130242_() - 1;
            int bloodMoonsSurvived = buf.m_130242_();
            boolean infected = buf.readBoolean();
            int materialCount = buf.m_130242_();
            List<Material> materials = new ArrayList<>(materialCount);
            for (int materialIndex = 0; materialIndex < materialCount; materialIndex++) {
                ResourceLocation itemId = buf.m_130281_();
                int materialTotal = buf.m_130242_();
                // Rows whose id resolves to Items.f_41852_ are skipped, so materials can end up
                // shorter than materialCount.
                Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
                if (item != Items.f_41852_) {
                    materials.add(new Material(item, materialTotal));
                }
            }
            int professionCount = buf.m_130242_();
            List<Profession> professions = new ArrayList<>(professionCount);
            for (int professionIndex = 0; professionIndex < professionCount; professionIndex++) {
                professions.add(new Profession(buf.m_130277_(), buf.m_130242_()));
            }
            villages.add(new VillageData(anchorKey, anchorX, anchorZ, true, fresh, day, dayTime, villagers, warriors,
                    rangers, unemployed, children, homeless, blacksmiths, headmen, otherProfessions, autoCrossbows,
                    spikeTraps, dragonLamps, guardKills, bloodMoonActive, nightsUntil, bloodMoonsSurvived, infected,
                    materials, professions));
        }
        // currentIndex is the last value in the buffer and is read only after all villages.
        return new SyncVillageStatsPacket(villages, buf.m_130242_());
    }

    /**
     * The screen change runs through enqueueWork and then minecraft.execute on the client's main
     * thread, while the packet is marked handled as soon as the work is queued.
     */
    public static void handle(SyncVillageStatsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.execute(() -> {
                // An empty list passes null to m_91152_ instead of building a VillageStatsScreen.
                if (packet.villages.isEmpty()) {
                    minecraft.m_91152_(null);
                    return;
                }
                minecraft.m_91152_(new VillageStatsScreen(packet.villages, packet.currentIndex));
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
