package com.example.examplemod.village;

import com.example.examplemod.block.SacredLampBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved store of sacred lamps per dimension, mapping each lamp position to a village anchor and a
 * zone radius. Lookups count a lamp only when its position is loaded and the block there is still
 * a SacredLampBlock.
 */
public class VillageLampData extends SavedData {
    private static final String DATA_NAME = "pzc_village_lamps";
    public static final int MIN_ZONE_RADIUS = 32;
    public static final int MAX_ZONE_RADIUS = 48;

    public record LampEntry(BlockPos anchor, int radius) {}

    /**
     * The outer key is the dimKey string and the inner key is the packed lamp position. Each
     * position holds one entry, so registering it again replaces the old one.
     */
    private final Map<String, Map<Long, LampEntry>> lamps = new HashMap<>();

    public static VillageLampData get(ServerLevel level) {
        // All dimensions share one store in the overworld; entries are keyed by dimension.
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(
                VillageLampData::load, VillageLampData::new, DATA_NAME);
    }

    public void register(ServerLevel level, BlockPos lampPos, BlockPos anchor, int radius) {
        // Example: 20 becomes 32, 60 becomes 48, and 40 stays 40.
        int clamped = Math.max(MIN_ZONE_RADIUS, Math.min(MAX_ZONE_RADIUS, radius));
        lamps.computeIfAbsent(dimKey(level), k -> new HashMap<>())
                .put(lampPos.m_121878_(), new LampEntry(anchor.m_7949_(), clamped));
        m_77762_();
    }

    /** Returns the anchor of the nearest village lamp whose radius contains pos. */
    public static BlockPos findNearestVillageLampAnchor(ServerLevel level, BlockPos pos,
                                                        Predicate<BlockPos> anchorFilter) {
        VillageLampData data = get(level);
        Map<Long, LampEntry> dimLamps = data.lamps.get(dimKey(level));
        if (dimLamps == null || dimLamps.isEmpty()) return null;

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        List<Long> stale = new ArrayList<>();
        for (Map.Entry<Long, LampEntry> entry : dimLamps.entrySet()) {
            BlockPos lampPos = BlockPos.m_122022_(entry.getKey());
            // Unloaded lamps are skipped but not pruned, since their block cannot be checked.
            if (!level.m_46805_(lampPos)) continue;

            if (!(level.m_8055_(lampPos).m_60734_() instanceof SacredLampBlock)) {
                // Stale keys are collected here and removed after the loop, because removing them
                // during the entrySet walk would break the iteration.
                stale.add(entry.getKey());
                continue;
            }

            // This is a squared distance, compared against the squared zone radius.
            double dist = lampPos.m_123331_(pos);
            if (dist > (double) entry.getValue().radius() * entry.getValue().radius()) continue;
            if (!anchorFilter.test(entry.getValue().anchor())) continue;
            // Only a strictly closer lamp replaces the best, so on equal distance the first lamp
            // in map order wins.
            if (dist >= bestDist) continue;

            bestDist = dist;
            best = entry.getValue().anchor();
        }

        if (!stale.isEmpty()) {
            for (Long key : stale) dimLamps.remove(key);
            data.m_77762_();
        }
        return best;
    }

    public static boolean isInsideVillageZone(ServerLevel level, BlockPos pos) {
        VillageLampData data = get(level);
        Map<Long, LampEntry> dimLamps = data.lamps.get(dimKey(level));
        if (dimLamps == null || dimLamps.isEmpty()) return false;
        for (Map.Entry<Long, LampEntry> entry : dimLamps.entrySet()) {
            BlockPos lampPos = BlockPos.m_122022_(entry.getKey());
            if (!level.m_46805_(lampPos)) continue;
            // Unlike findNearestVillageLampAnchor, this skips stale entries but keeps them.
            if (!(level.m_8055_(lampPos).m_60734_() instanceof SacredLampBlock)) continue;
            if (lampPos.m_123331_(pos) <= (double) entry.getValue().radius() * entry.getValue().radius()) {
                return true;
            }
        }
        return false;
    }

    public record LampView(BlockPos pos, LampEntry entry) {}

    /** Nearest loaded village lamp within 128 blocks of pos. */
    public static LampView findNearestLamp(ServerLevel level, BlockPos pos) {
        LampView best = null;
        double bestDist = Double.MAX_VALUE;
        // Picks the nearest lamp position, whatever each lamp's zone radius is.
        for (LampView view : villageLampsNear(level, pos, 128.0D)) {
            double dist = view.pos().m_123331_(pos);
            if (dist < bestDist) {
                bestDist = dist;
                best = view;
            }
        }
        return best;
    }

    /** Loaded village lamps whose distance from center ≤ radius. Cheap HashMap walk. */
    public static List<LampView> villageLampsNear(ServerLevel level, BlockPos center, double radius) {
        List<LampView> out = new ArrayList<>();
        VillageLampData data = get(level);
        Map<Long, LampEntry> dimLamps = data.lamps.get(dimKey(level));
        if (dimLamps == null || dimLamps.isEmpty()) return out;
        double r2 = radius * radius;
        for (Map.Entry<Long, LampEntry> entry : dimLamps.entrySet()) {
            BlockPos lampPos = BlockPos.m_122022_(entry.getKey());
            // The cheap distance test runs first, so far lamps never reach the block lookup. Here
            // radius is the search radius, not a zone radius.
            if (lampPos.m_123331_(center) > r2) continue;
            if (!level.m_46805_(lampPos)) continue;
            if (!(level.m_8055_(lampPos).m_60734_() instanceof SacredLampBlock)) continue;
            out.add(new LampView(lampPos, entry.getValue()));
        }
        return out;
    }

    /** Drop every village lamp that names {@code anchor} as its village. Returns the dropped lamp positions. */
    public static List<BlockPos> purgeVillageLamps(ServerLevel level, BlockPos anchor) {
        VillageLampData data = get(level);
        Map<Long, LampEntry> dimLamps = data.lamps.get(dimKey(level));
        List<BlockPos> removed = new ArrayList<>();
        // Lamps are matched by anchor only; neither their blocks nor their loaded state are
        // checked.
        if (dimLamps == null || dimLamps.isEmpty()) return removed;
        Iterator<Map.Entry<Long, LampEntry>> iterator = dimLamps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, LampEntry> entry = iterator.next();
            if (anchor.equals(entry.getValue().anchor())) {
                removed.add(BlockPos.m_122022_(entry.getKey()));
                iterator.remove();
            }
        }
        // The data is marked dirty only when something was removed.
        if (!removed.isEmpty()) data.m_77762_();
        return removed;
    }

    /**
     * If {@code pos} lies inside any village zone, push it radially outward from the
     * nearest lamp until it lands just outside the perimeter.  Returned position is
     * snapped to the surface via the MOTION_BLOCKING_NO_LEAVES heightmap.
     *
     * @return the shifted position, or {@code null} if no clean exit could be found
     *         within a 24-block extra walk distance.
     */
    public static BlockPos shiftOutOfVillagePerimeter(ServerLevel level, BlockPos pos) {
        if (!isInsideVillageZone(level, pos)) return pos;
        LampView nearest = findNearestLamp(level, pos);
        // Null when pos is inside a zone but no lamp lies within the 128-block search.
        if (nearest == null) return null;
        // Direction from lamp to pos (centers, not block corners).
        double dx = pos.m_123341_() - (nearest.pos().m_123341_() + 0.5D);
        double dz = pos.m_123343_() - (nearest.pos().m_123343_() + 0.5D);
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0D) {
            // Random direction when standing on the lamp.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            dx = Math.cos(angle);
            dz = Math.sin(angle);
            len = 1.0D;
        }
        // The walk starts at least 2 blocks beyond both the zone edge and pos itself. Example:
        // radius 40 with pos 10 blocks out gives start 42, and the loop tries 42, 46, ... 66,
        // seven columns in all.
        double start = Math.max(nearest.entry().radius() + 2.0D, len + 2.0D);
        for (double r = start; r <= start + 24.0D; r += 4.0D) {
            // Offsets are added to the lamp's block corner, not to the centre used for the
            // direction.
            int tx = nearest.pos().m_123341_() + (int) Math.round((dx / len) * r);
            int tz = nearest.pos().m_123343_() + (int) Math.round((dz / len) * r);
            BlockPos column = new BlockPos(tx, pos.m_123342_(), tz);
            if (!level.m_46805_(column)) return null; // can't verify, don't surface into unloaded space
            // The Y of pos is replaced by the heightmap surface at this column.
            BlockPos candidate = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            // Only accept a candidate that is truly outside every village zone.
            if (!isInsideVillageZone(level, candidate)) return candidate;
        }
        return null;
    }

    /** Single 2D vertex of the village perimeter, carrying the centre of the lamp it was sampled from. */
    public record BoundaryPoint(double x, double z, double lampX, double lampZ) {}

    /** Cache entry — perimeter polyline + signature of the lamp set and the parameters used to compute it. */
    private record BoundaryCache(List<List<BoundaryPoint>> loops, long signature, double arcStep, int inset,
                                 double seamTolerance) {}
    /**
     * Holds one entry per dimension. A hit needs the same dimension, lamp-set signature, arcStep,
     * inset and seamTolerance; center and scanRadius count only through the lamp set they select.
     */
    private static final Map<String, BoundaryCache> BOUNDARY_CACHE = new ConcurrentHashMap<>();

    /**
     * Order-independent fingerprint of the lamp set: per-lamp keys are sorted, then
     * folded, so any add/remove/radius change alters the result.
     */
    private static long lampSignature(List<LampView> lamps) {
        long[] keys = new long[lamps.size()];
        for (int i = 0; i < lamps.size(); i++) {
            LampView lamp = lamps.get(i);
            // The radius is mixed in, so the same position with a different radius gives a
            // different key.
            keys[i] = lamp.pos().m_121878_() ^ (lamp.entry().radius() * 0x9E3779B97F4A7C15L);
        }
        // Sorting removes any dependence on HashMap iteration order.
        Arrays.sort(keys);
        long sig = 1125899906842597L;
        for (long k : keys) sig = sig * 31L + k;
        return sig;
    }

    /**
     * Village perimeter as a sequence of polylines (one per connected component of overlapping
     * village zones).  The per-lamp disk samples are chain-ordered by nearest neighbour.
     * Results are cached per dimension against the lamp-set signature and the parameters, so
     * repeated calls only pay for the actual recomputation when the lamps or parameters change.
     */
    public static List<List<BoundaryPoint>> villageLoops(ServerLevel level, BlockPos center,
                                                          double scanRadius, double arcStep, int inset,
                                                          double seamTolerance) {
        List<LampView> lamps = villageLampsNear(level, center, scanRadius);
        // An empty lamp set returns without touching the cache.
        if (lamps.isEmpty()) return List.of();

        long signature = lampSignature(lamps);
        String dim = dimKey(level);
        BoundaryCache cached = BOUNDARY_CACHE.get(dim);
        // Cached lists are returned as they are, so every caller shares the same list objects.
        if (cached != null && cached.signature() == signature && cached.arcStep() == arcStep
                && cached.inset() == inset && cached.seamTolerance() == seamTolerance) return cached.loops();

        List<List<BoundaryPoint>> loops = buildBoundaryLoops(lamps, arcStep, inset, seamTolerance);
        BOUNDARY_CACHE.put(dim, new BoundaryCache(loops, signature, arcStep, inset, seamTolerance));
        return loops;
    }

    /**
     * Actually compute the per-component loops from the lamp view.  Split out from
     * {@link #villageLoops} so the cache layer can wrap it.
     */
    private static List<List<BoundaryPoint>> buildBoundaryLoops(List<LampView> lamps, double arcStep,
                                                                  int inset, double seamTolerance) {
        // Cluster lamps whose disks, plus a 4-block margin, touch.
        int n = lamps.size();
        // -1 marks a lamp not yet assigned to a cluster.
        int[] cluster = new int[n];
        Arrays.fill(cluster, -1);
        int clusterCount = 0;
        for (int i = 0; i < n; i++) {
            if (cluster[i] >= 0) continue;
            // Flood-fill this island
            ArrayDeque<Integer> stack = new ArrayDeque<>();
            stack.push(i);
            cluster[i] = clusterCount;
            while (!stack.isEmpty()) {
                int cur = stack.pop();
                LampView curLamp = lamps.get(cur);
                for (int j = 0; j < n; j++) {
                    if (cluster[j] >= 0) continue;
                    LampView other = lamps.get(j);
                    double dist = Math.sqrt(curLamp.pos().m_123331_(other.pos()));
                    // Example: lamps with radii 40 and 32 join when they are under 76 blocks
                    // apart. The flood fill makes joining transitive, so a chain of lamps forms
                    // one cluster even when its ends are far apart.
                    double reach = curLamp.entry().radius() + other.entry().radius() + 4.0D;
                    if (dist < reach) {
                        cluster[j] = clusterCount;
                        stack.push(j);
                    }
                }
            }
            clusterCount++;
        }

        List<List<BoundaryPoint>> loops = new ArrayList<>();
        for (int c = 0; c < clusterCount; c++) {
            List<BoundaryPoint> points = new ArrayList<>();
            // Sample only lamps in this cluster.
            for (int i = 0; i < n; i++) {
                if (cluster[i] != c) continue;
                LampView lamp = lamps.get(i);
                // Example: radius 40, inset 2 and arcStep 4 give r 38, about 238.8 blocks of
                // circumference and 60 samples. r never drops below 6, the count never drops below
                // 12, and an arcStep below 1 is treated as 1.
                double r = Math.max(lamp.entry().radius() - inset, 6.0D);
                int samples = Math.max(12, (int) Math.round((Math.PI * 2.0D * r) / Math.max(arcStep, 1.0D)));
                double lampX = lamp.pos().m_123341_() + 0.5D;
                double lampZ = lamp.pos().m_123343_() + 0.5D;
                for (int s = 0; s < samples; s++) {
                    double angle = (Math.PI * 2.0D * s) / samples;
                    double x = lampX + Math.cos(angle) * r;
                    double z = lampZ + Math.sin(angle) * r;
                    boolean interior = false;
                    // Drop only when the point is inside another lamp's disk by MORE
                    // than seamTolerance — at the literal seam (within the tolerance band)
                    // we keep the sample so the perimeter stays closed.
                    for (int j = 0; j < n; j++) {
                        if (j == i) continue;
                        LampView other = lamps.get(j);
                        double dx = x - (other.pos().m_123341_() + 0.5D);
                        double dz = z - (other.pos().m_123343_() + 0.5D);
                        // The test uses the other lamp's full radius, not the inset one. A
                        // tolerance at or above that radius makes keep 0, so that lamp drops
                        // nothing.
                        double keep = Math.max(other.entry().radius() - seamTolerance, 0.0D);
                        if (dx * dx + dz * dz < keep * keep) {
                            interior = true;
                            break;
                        }
                    }
                    if (!interior) points.add(new BoundaryPoint(x, z, lampX, lampZ));
                }
            }
            // A cluster left with fewer than 3 samples produces no loop.
            if (points.size() >= 3) loops.add(chainNearest(points));
        }
        return loops;
    }

    /**
     * Orders perimeter samples via a nearest-neighbour walk.
     *
     * <p>Start at the point with the smallest Z (tie-breaker: smallest X), then
     * hop to the nearest unvisited sample each step.
     */
    private static List<BoundaryPoint> chainNearest(List<BoundaryPoint> points) {
        int n = points.size();
        boolean[] used = new boolean[n];
        int start = 0;
        for (int i = 1; i < n; i++) {
            BoundaryPoint p = points.get(i);
            BoundaryPoint b = points.get(start);
            // Taking the smallest Z, then the smallest X, fixes the start whatever the sample
            // order.
            if (p.z() < b.z() || (p.z() == b.z() && p.x() < b.x())) start = i;
        }
        List<BoundaryPoint> chain = new ArrayList<>(n);
        used[start] = true;
        chain.add(points.get(start));
        double curX = points.get(start).x();
        double curZ = points.get(start).z();
        for (int step = 1; step < n; step++) {
            int best = -1;
            double bestDist = Double.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                if (used[i]) continue;
                double dx = points.get(i).x() - curX;
                double dz = points.get(i).z() - curZ;
                double dist = dx * dx + dz * dz;
                // The walk is quadratic in the sample count, and ties on distance go to the lower
                // index.
                if (dist < bestDist) { bestDist = dist; best = i; }
            }
            if (best < 0) break;
            used[best] = true;
            chain.add(points.get(best));
            curX = points.get(best).x();
            curZ = points.get(best).z();
        }
        // The chain is open: the start point is not repeated at the end.
        return chain;
    }

    /**
     * Convenience wrapper used by call sites that want the perimeter as a flat list of
     * block positions.  Loops are concatenated; for fused-zone results, callers that need
     * to walk the polygon coherently should use {@link #villageLoops} instead.
     */
    public static List<BlockPos> villageBoundary(ServerLevel level, BlockPos center,
                                                 double scanRadius, double arcStep, int inset,
                                                 double seamTolerance) {
        List<BlockPos> out = new ArrayList<>();
        for (List<BoundaryPoint> loop : villageLoops(level, center, scanRadius, arcStep, inset, seamTolerance)) {
            for (BoundaryPoint p : loop) {
                // Every point takes center's Y, and points from different loops are not separated.
                out.add(BlockPos.m_274561_(p.x(), center.m_123342_(), p.z()));
            }
        }
        return out;
    }

    private static String dimKey(ServerLevel level) {
        // This string is also the tag name that each dimension's list is saved under.
        return level.m_46472_().m_135782_().toString();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        for (Map.Entry<String, Map<Long, LampEntry>> dimEntry : lamps.entrySet()) {
            ListTag list = new ListTag();
            for (Map.Entry<Long, LampEntry> entry : dimEntry.getValue().entrySet()) {
                CompoundTag lampTag = new CompoundTag();
                // Lamp and Anchor are stored as packed longs, the same form used for the map keys.
                lampTag.m_128356_("Lamp", entry.getKey());
                lampTag.m_128356_("Anchor", entry.getValue().anchor().m_121878_());
                lampTag.m_128405_("Radius", entry.getValue().radius());
                list.add(lampTag);
            }
            tag.m_128365_(dimEntry.getKey(), list);
        }
        return tag;
    }

    public static VillageLampData load(CompoundTag tag) {
        VillageLampData data = new VillageLampData();
        for (String dim : tag.m_128431_()) {
            // Type 10 selects a list of compound tags.
            ListTag list = tag.m_128437_(dim, 10);
            Map<Long, LampEntry> inner = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag lampTag = list.m_128728_(i);
                inner.put(lampTag.m_128454_("Lamp"),
                          new LampEntry(BlockPos.m_122022_(lampTag.m_128454_("Anchor")),
                                        Math.max(MIN_ZONE_RADIUS, lampTag.m_128451_("Radius"))));
            }
            data.lamps.put(dim, inner);
        }
        return data;
    }
}
