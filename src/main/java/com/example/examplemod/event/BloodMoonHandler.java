/*
 * Runs the blood moon on the server. recompute derives from the lich's first-win day and
 * PZCConfig.bloodMoonIntervalDays whether the moon is active and how many nights remain, and
 * caches the result per day-time value. onLevelTick acts on one dimension only: it logs, warns on
 * the morning of a moon day, and sends sky-sync packets when the active state flips. While the
 * moon is active it schedules waves per village through static maps and checks villages. Each wave
 * mob carries BreakPathGoal, and each group leader also carries MarchGoal; both are defined here.
 * Villages left with no villagers are marked infected and lose their lamps, and the others are
 * credited as survivors when the moon ends.
 */
package com.example.examplemod.event;

import com.example.examplemod.PZCConfig;
import com.example.examplemod.dungeon.DungeonManager;
import com.example.examplemod.group.ZombieGroup;
import com.example.examplemod.lich.LichData;
import com.example.examplemod.network.BloodMoonSyncPacket;
import com.example.examplemod.network.PacketHandler;
import com.example.examplemod.raider.RaiderManager;
import com.example.examplemod.threat.ThreatAffix;
import com.example.examplemod.threat.ThreatManager;
import com.example.examplemod.threat.ThreatStage;
import com.example.examplemod.village.BloodMoonVillageData;
import com.example.examplemod.village.VillageLampData;
import com.example.examplemod.village.VillageManager;
import com.example.examplemod.village.VillageSavedData;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Кровавая луна — раз в {@link PZCConfig#bloodMoonIntervalDays} дней после первой
 * победы над личом, ночью (с {@link #NIGHT_START_TICK} по {@link #NIGHT_END_TICK} тик дня).
 *
 * <p>Во время луны у деревень рядом с игроками появляются группы нежити,
 * которые идут к центру деревни и ломают блоки на пути к цели.
 * Деревня, в которой не осталось жителей, считается заражённой.
 */
@Mod.EventBusSubscriber(modid = "pzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodMoonHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Тик дня, с которого начинается кровавая луна. */
    public static final int NIGHT_START_TICK = 12542;
    /** Тик дня, на котором кровавая луна заканчивается. */
    public static final int NIGHT_END_TICK = 23460;

    /**
     * Declared here but read nowhere in the shown code.
     */
    public static final double CLIMB_SPEED = 0.25;

    /**
     * Key of a boolean set to true in the persistent data of every leader and minion spawned by
     * spawnWaveGroup.
     */
    public static final String WAVE_TAG = "pzc_blood_moon_wave";

    // --- кэш состояния луны ---
    private static long cachedDayTime = Long.MIN_VALUE;
    private static boolean cachedActive = false;
    private static boolean cachedLichDefeated = false;
    /**
     * Stays -1 whenever no moon can be scheduled: lich never beaten, interval of zero or less, or
     * no first-win day.
     */
    private static int cachedNightsUntil = -1;

    /** Дни, за которые уже выданы предупреждение и диагностика в лог. */
    private static long warnedDay = Long.MIN_VALUE;
    private static long loggedDay = Long.MIN_VALUE;
    /**
     * The active state seen on the previous tick; onLevelTick compares against it to detect the
     * start and end of a moon.
     */
    private static boolean lastBroadcastActive = false;

    /**
     * Village key mapped to the day-time tick at or after which its next wave may spawn. Entries
     * for villages players have left stay until the moon ends.
     */
    private static final Map<String, Long> NEXT_WAVE_TICK = new HashMap<>();

    /** Деревни, возле которых за эту луну были игроки. */
    private static final Map<String, BlockPos> TRACKED_VILLAGES = new HashMap<>();

    /**
     * Static-only holder; never instantiated.
     */
    private BloodMoonHandler() {}

    // --- публичный API ---

    /** Серверная проверка "сейчас кровавая луна". */
    public static boolean isBloodMoonActive(ServerLevel level) {
        // All cached fields are recomputed together whenever the day-time value differs from the
        // one last seen, so repeated calls on the same tick cost one comparison.
        long dayTime = level.m_46468_();
        if (dayTime != cachedDayTime) recompute(level);
        return cachedActive;
    }

    /** Сколько ночей до следующей кровавой луны. */
    public static int nightsUntil(ServerLevel level) {
        long dayTime = level.m_46468_();
        if (dayTime != cachedDayTime) recompute(level);
        return cachedNightsUntil;
    }

    /**
     * Returns whatever the last recompute stored; it stays false until a call to isBloodMoonActive
     * or nightsUntil has triggered a recompute.
     */
    public static boolean isLichDefeated() { return cachedLichDefeated; }

    /**
     * Rewrites all four cache fields from the level's day time, the lich data and the config. It
     * is shared by every level, because the fields are static.
     */
    private static void recompute(ServerLevel level) {
        cachedDayTime = level.m_46468_();

        // A day is 24000 ticks, so 36000 gives day 1 and tick of day 12000.
        long day = cachedDayTime / 24000L;
        long tickOfDay = cachedDayTime % 24000L;

        LichData lichData = LichData.get(level);
        // A missing LichData counts as never defeated, which leads to the early return below.
        cachedLichDefeated = lichData != null && lichData.hasEverWon();

        int interval = PZCConfig.bloodMoonIntervalDays;
        long firstWin = (lichData != null) ? lichData.getFirstWinDay() : -1;
        // A win with no recorded day is dated to the current day and written back, so later
        // recomputes count nights from a fixed start.
        if (cachedLichDefeated && firstWin < 0) {
            firstWin = day;
            lichData.setFirstWinDay(day);
        }

        // With no lich win, a non-positive interval or no start day there is no schedule, and the
        // cache reports inactive with -1 nights.
        if (!cachedLichDefeated || interval <= 0 || firstWin < 0) {
            cachedActive = false;
            cachedNightsUntil = -1;
            return;
        }

        long nightsSince = day - firstWin;
        // The win day itself never counts, since nightsSince must be positive. With interval 5 and
        // firstWin 10, days 15, 20, 25 and so on are moon days.
        boolean isMoonDay = nightsSince > 0 && nightsSince % interval == 0;
        boolean inWindow = tickOfDay >= NIGHT_START_TICK && tickOfDay <= NIGHT_END_TICK;

        cachedActive = isMoonDay && inWindow;

        // On the start day, nightsSince is 0, so interval 5 gives 5 nights.
        if (nightsSince <= 0) {
            cachedNightsUntil = (int) (interval - nightsSince);
        } else {
            if (isMoonDay) {
                // On a moon day before tick 12542 the answer is 0 (tonight). From the start of the
                // window onward it jumps to the full interval, to the next moon.
                cachedNightsUntil = tickOfDay < NIGHT_START_TICK ? 0 : interval;
            } else {
                long remainder = nightsSince % interval;
                // Off-cycle days count down to the next multiple: with interval 5, firstWin 10 and
                // day 17, the remainder is 2, giving 3 nights.
                cachedNightsUntil = (int) (interval - remainder);
            }
        }
    }

    // --- события ---

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Works once per tick, in the END phase, on the server side only.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        // Only the dimension whose key equals Level.f_46428_ drives the moon, so waves, messages
        // and village checks all follow that one dimension's clock.
        if (event.level.m_46472_() != Level.f_46428_) return;
        // This call also refreshes the cache that the log line and the warning below read.
        if (!(event.level instanceof ServerLevel level)) return;

        long dayTime = level.m_46468_();
        boolean active = isBloodMoonActive(level);

        // Диагностика
        long day = dayTime / 24000L;
        // loggedDay limits the diagnostic line to one per in-game day.
        if (day != loggedDay) {
            loggedDay = day;
            LOGGER.info("[PZC] Кровавая луна: день {}, тик дня {}, лич повержён = {}, активна = {}, до луны {} ноч.",
                    day, dayTime % 24000L, cachedLichDefeated, cachedActive, cachedNightsUntil);
        }

        // Утреннее предупреждение в день кровавой луны
        long tickOfDay = dayTime % 24000L;
        // The warning window is ticks 1 to 199 of the day. warnedDay makes it fire at most once
        // per day even though the window spans many ticks.
        if (cachedLichDefeated && tickOfDay >= 1 && tickOfDay < 200 && warnedDay != day) {
            LichData data = LichData.get(level);
            int interval = PZCConfig.bloodMoonIntervalDays;
            long firstWin = data.getFirstWinDay();
            long nightsSince = day - firstWin;
            // Repeats the moon-day test from recompute, reading the first-win day straight from
            // LichData rather than from the cache.
            if (interval > 0 && firstWin >= 0 && nightsSince > 0 && nightsSince % interval == 0) {
                warnedDay = day;
                broadcast(level, "message.pzc.bloodmoon.today", ChatFormatting.GOLD);
            }
        }

        // Уведомление о начале / конце + синхронизация неба всем
        if (active && !lastBroadcastActive) {
            // The sky-sync packet goes to every connected player, not just those in this level;
            // players who join mid-moon get it from onPlayerLoggedIn.
            PacketHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new BloodMoonSyncPacket(true));
            LOGGER.info("[PZC] Кровавая луна НАЧАЛАСЬ: день {}, тик {}", day, tickOfDay);
            broadcast(level, "message.pzc.bloodmoon.start", ChatFormatting.DARK_RED);
        } else if (!active && lastBroadcastActive) {
            // The same packet with false tells clients that the moon is over.
            PacketHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), new BloodMoonSyncPacket(false));
            LOGGER.info("[PZC] Кровавая луна закончилась: день {}, тик {}", day, tickOfDay);
            broadcast(level, "message.pzc.bloodmoon.end", ChatFormatting.GRAY);

            // The final check must run before TRACKED_VILLAGES is cleared, since it only looks at
            // villages tracked during this moon.
            checkVillages(level, true);
            TRACKED_VILLAGES.clear();
        }
        // Updated every tick, so each start and end edge is handled exactly once.
        lastBroadcastActive = active;

        if (active) {
            tickWaves(level, dayTime);
            // Infection checks run every 600 ticks while the moon lasts, besides the final pass at
            // its end.
            if (dayTime % 600 == 0) {
                checkVillages(level, false);
            }
        } else {
            // Dropping timers outside the moon means every village starts from a fresh, delayed
            // schedule at the next moon.
            if (!NEXT_WAVE_TICK.isEmpty()) NEXT_WAVE_TICK.clear();
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Joining players missed the ALL broadcast sent at the start, so an active moon is resent
        // to them alone.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (isBloodMoonActive(level)) {
            PacketHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new BloodMoonSyncPacket(true));
        }
    }

    // --- спавн волн ---

    private static void tickWaves(ServerLevel level, long dayTime) {
        // Runs only on day-time values divisible by 20. A wave is due on the first such tick at or
        // after its scheduled time.
        if (dayTime % 20 != 0) return; // раз в секунду

        // 1. Собрать деревни рядом с игроками
        Map<String, BlockPos> centers = new LinkedHashMap<>();
        Map<String, List<VillageLampData.LampView>> villageLamps = new HashMap<>();

        // Gathers one entry per village from all players in the level. A player with no village
        // lamp within 128 blocks contributes nothing.
        for (ServerPlayer player : level.m_6907_()) {
            // Ищем лампы рядом с игроком
            List<VillageLampData.LampView> lamps = VillageLampData.villageLampsNear(
                    level, player.m_20183_(), 128.0);
            if (lamps.isEmpty()) continue; // вдали от деревни

            BlockPos anchor = VillageManager.getVillageAnchor(level, player.m_20183_());
            String key;
            BlockPos center;
            if (anchor != null) {
                // The key is the village anchor's, so a village has one timer and one tracking
                // entry wherever its players stand.
                key = "a:" + VillageSavedData.anchorKey(anchor);
                center = anchor;
            } else {
                // Нет привязки к колоколу — берём деревню ближайшей лампы
                VillageLampData.LampView nearest = VillageLampData.findNearestLamp(level, player.m_20183_());
                // With no anchor and no nearest lamp the player is ignored for this pass.
                if (nearest == null) continue;
                key = "a:" + VillageSavedData.anchorKey(nearest.entry().anchor());
                center = nearest.entry().anchor();
            }

            // putIfAbsent keeps the first center found, so several players in one village yield a
            // single wave target. The tracked map keeps villages for the end-of-moon check even
            // after players leave.
            centers.putIfAbsent(key, center);
            TRACKED_VILLAGES.putIfAbsent(key, center);

            // Lamp lists from different players near the same village are merged, and contains()
            // drops lamps already added.
            List<VillageLampData.LampView> merged = villageLamps.computeIfAbsent(key, k -> new ArrayList<>());
            for (VillageLampData.LampView l : lamps) {
                if (!merged.contains(l)) merged.add(l);
            }
        }

        // 2. Интервал между волнами в тиках
        long intervalTicks = Math.max(1, PZCConfig.bloodMoonWaveIntervalSeconds) * 20L;

        // 3. Для каждой деревни с таймером
        for (Map.Entry<String, BlockPos> e : centers.entrySet()) {
            // Every key in centers also has a lamp list, because both maps are filled in the same
            // loop iteration.
            String key = e.getKey();
            Long next = NEXT_WAVE_TICK.get(key);
            if (next == null) {
                // A newly seen village only gets a timer and no wave yet. With a 30-second
                // interval its first wave comes 600 to 699 ticks later.
                NEXT_WAVE_TICK.put(key, dayTime + intervalTicks + level.f_46441_.m_188503_(100));
                continue;
            }
            // Not yet due; each due wave reschedules itself with a fresh random 0..99 tick jitter
            // before spawning.
            if (dayTime < next) continue;
            NEXT_WAVE_TICK.put(key, dayTime + intervalTicks + level.f_46441_.m_188503_(100));
            spawnWave(level, e.getValue(), villageLamps.get(key));
        }
    }

    /** Выпустить у деревни волну из нескольких групп с разных сторон. */
    private static void spawnWave(ServerLevel level, BlockPos villageCenter, List<VillageLampData.LampView> lamps) {
        RandomSource rand = level.f_46441_;
        // A configured count of zero or less still yields one group.
        int groups = Math.max(1, PZCConfig.bloodMoonWaveGroupCount);

        // The four horizontal unit directions, east, west, south and north, as x and z steps.
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

        List<int[]> plan = new ArrayList<>();
        for (int[] d : dirs) plan.add(d);
        // Extra groups beyond four reuse random directions. With 6 groups the plan holds the four
        // cardinals plus two random picks.
        for (int i = 4; i < groups; i++) {
            int[] d = dirs[rand.m_188503_(4)];
            plan.add(new int[]{d[0], d[1]});
        }

        int spawned = 0;
        for (int[] dir : plan) {
            // Failed directions do not count. With groups = 2 and a failed first direction, the
            // next planned direction is tried. Failures are never retried, so fewer than groups
            // may spawn.
            if (spawned >= groups) break;
            if (spawnWaveGroup(level, villageCenter, lamps, dir[0], dir[1], rand)) spawned++;
        }
        // Logs only waves that produced at least one group.
        if (spawned > 0) {
            LOGGER.info("[PZC] Кровавая луна: волна у деревни {} — групп {}/{}",
                    villageCenter.m_123344_(), spawned, groups);
        }
    }

    /**
     * Places one group of undead outside the village along (dx, dz) and sends it toward the
     * center. Returns false without spawning anything if the exit point is unusable.
     */
    private static boolean spawnWaveGroup(ServerLevel level, BlockPos villageCenter,
                                          List<VillageLampData.LampView> lamps,
                                          int dx, int dz, RandomSource rand) {
        // Расстояние: самая дальняя лампа в этом направлении + 20..30 блоков
        double extent = 24.0;
        // Projects each lamp's center onto the direction and adds its radius. A lamp 40 blocks
        // east with radius 16 gives extent 56.5 for direction (1, 0).
        for (VillageLampData.LampView lampView : lamps) {
            double proj = (lampView.pos().m_123341_() + 0.5 - villageCenter.m_123341_()) * dx
                    + (lampView.pos().m_123343_() + 0.5 - villageCenter.m_123343_()) * dz;
            extent = Math.max(extent, proj + lampView.entry().radius());
        }
        // The exit point sits 20 to 30 blocks past the outermost lamp edge (76.5 to 86.5 in the
        // example above), and never nearer than 44 blocks.
        double dist = extent + 20.0 + rand.m_188503_(11);

        // Точка выхода волны
        BlockPos spawnPos = new BlockPos(
                (int) Math.round(villageCenter.m_123341_() + dx * dist),
                villageCenter.m_123342_(),
                (int) Math.round(villageCenter.m_123343_() + dz * dist));

        // Убедиться, что чанк точки загружен
        if (!level.m_46805_(spawnPos)) return false;
        // The surface height at the exit point replaces the center's y, so the group stands on the
        // ground.
        BlockPos ground = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);
        // An exit point that still falls inside some village zone is rejected, so groups never
        // appear within a village.
        if (VillageLampData.isInsideVillageZone(level, ground)) return false;

        Vec3 groundCenter = new Vec3(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
        // The threat stage within 96 blocks of the exit point sets the minion pool and the affix
        // odds for the whole group.
        ThreatStage stage = ThreatManager.getLocalStage(level, groundCenter, 96.0);

        Zombie leader = EntityType.f_20501_.m_20615_(level);
        // A failed entity creation aborts the group before anything is added to the level.
        if (leader == null) return false;
        leader.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                rand.m_188501_() * 360.0f, 0);
        leader.getPersistentData().m_128379_(WAVE_TAG, true);
        leader.m_21530_();
        // The affix roll happens before the leader is added to the level, so it enters the world
        // already modified.
        applyStageAffix(leader, rand, stage);
        level.m_7967_(leader);

        // Маршрут: к деревне через MarchGoal
        leader.f_21345_.m_25352_(5, new MarchGoal(leader, villageCenter));
        // The leader alone gets MarchGoal at priority 5; BreakPathGoal at priority 2 is shared
        // with every minion.
        leader.f_21345_.m_25352_(2, new BreakPathGoal(leader));

        // Группа: лидер + миньоны
        int maxSize = Math.max(2, (int) Math.round(
                PZCConfig.zombieGroupMaxSize * Math.max(0.1, PZCConfig.bloodMoonSpawnScale)));
        // Group size scales with bloodMoonSpawnScale, floored at 0.1. zombieGroupMaxSize 6 at
        // scale 1.5 gives round(9) = 9, and never less than 2.
        ZombieGroup group = new ZombieGroup(leader, maxSize, PZCConfig.zombieGroupRadius);

        int minSize = Math.max(1, PZCConfig.zombieGroupMinSize);
        // A base count of minSize plus a random 0..(max - min) is scaled, then clamped to
        // 1..maxSize - 1, which leaves room for the leader. With min 2, max 6 and scale 1.5 the
        // base is 2..6, scaled to 3..9, and 9 is capped at 8.
        int targetCount = Math.max(1, Math.min(maxSize - 1,
                (int) Math.round((minSize + rand.m_188503_(Math.max(1, PZCConfig.zombieGroupMaxSize - minSize + 1)))
                        * Math.max(0.1, PZCConfig.bloodMoonSpawnScale))));

        // Миньоны: пул из 4 базовых типов, расширяется со стадией угрозы
        List<EntityType<?>> pool = new ArrayList<>();
        pool.add(EntityType.f_20501_);
        pool.add(EntityType.f_20530_);
        pool.add(EntityType.f_20531_);
        pool.add(EntityType.f_20524_);
        // The stage thresholds add up: stage 3 picks uniformly among all seven types.
        if (stage.getLevel() >= 1) pool.add(EntityType.f_20562_);
        if (stage.getLevel() >= 2) pool.add(EntityType.f_20458_);
        if (stage.getLevel() >= 3) pool.add(EntityType.f_20497_);

        List<Mob> members = new ArrayList<>();
        members.add(leader);

        // Minions whose creation returns null are skipped and not replaced, so a group can end up
        // smaller than targetCount + 1.
        for (int i = 0; i < targetCount; i++) {
            EntityType<?> type = pool.get(rand.m_188503_(pool.size()));
            Mob mob = (Mob) type.m_20615_(level);
            if (mob == null) continue;
            BlockPos at = new BlockPos(
                    ground.m_123341_() + rand.m_216339_(-3, 4),
                    ground.m_123342_(),
                    ground.m_123343_() + rand.m_216339_(-3, 4));
            // If the offset spot's chunk is not loaded, the minion falls back to the leader's
            // ground position.
            BlockPos resolved = level.m_46805_(at)
                    ? level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at) : ground;
            mob.m_7678_(resolved.m_123341_() + 0.5, resolved.m_123342_(), resolved.m_123343_() + 0.5,
                    rand.m_188501_() * 360.0f, 0);
            // Skeleton-type minions also get the setup call with the local difficulty and
            // MOB_SUMMONED, which no other type gets.
            if (mob instanceof AbstractSkeleton skel) {
                DifficultyInstance difficulty = level.m_6436_(resolved);
                skel.m_6518_(level, difficulty, MobSpawnType.MOB_SUMMONED, null, null);
            }
            mob.getPersistentData().m_128379_(WAVE_TAG, true);
            mob.m_21530_();
            applyStageAffix(mob, rand, stage);
            // Minions have no MarchGoal; they head for the village through the path order below
            // and through the group.
            mob.f_21345_.m_25352_(2, new BreakPathGoal(mob));
            level.m_7967_(mob);
            group.addMember(mob);
            members.add(mob);
        }

        // The initial path order goes to every member, leader included, at speed 1.15, so the
        // whole group starts moving on its spawn tick.
        for (Mob m : members) {
            m.m_21573_().m_26519_(villageCenter.m_123341_() + 0.5,
                    villageCenter.m_123342_(),
                    villageCenter.m_123343_() + 0.5, 1.15);
        }
        // True even if every minion failed, because the leader alone counts as a spawned group.
        return true;
    }

    /**
     * The chance of a random regular affix equals the stage's mutant share. A share of 0.25
     * affects about a quarter of the mobs, and a share of zero or below never does.
     */
    private static void applyStageAffix(Mob mob, RandomSource rand, ThreatStage stage) {
        float share = stage.getMutantShare();
        if (share > 0.0f && rand.m_188501_() < share) {
            ThreatAffix.setAffix(mob, ThreatAffix.getRandomRegular(rand));
        }
    }

    // --- маршрут к деревне ---

    static final class MarchGoal extends Goal {
        private final Mob mob;
        private final BlockPos center;
        /**
         * Counts down between path re-issues; zero means the next eligible tick re-paths at once.
         */
        private int repathCooldown;

        MarchGoal(Mob mob, BlockPos center) {
            this.mob = mob;
            // Stores the target as its own copy of the position, so the goal keeps the center it
            // was given.
            this.center = center.m_7949_();
            // Claims the MOVE flag, so other goals that need movement cannot run at the same time.
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Always eligible while the m_6084_ check on the mob passes; the goal itself never
            // decides that the march is over.
            return mob.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            return mob.m_6084_();
        }

        @Override
        public void m_8056_() {
            // Reset on every start, so the first tick after a start or resume issues a path
            // immediately.
            repathCooldown = 0;
        }

        /**
         * Re-issues the path every 41 goal ticks, which the host runs on every other game tick:
         * the cooldown is set to 40 and counted down to 0 first. While the mob has a target,
         * marching pauses and the cooldown is frozen.
         */
        @Override
        public void m_8037_() {
            if (mob.m_5448_() != null) return; // есть цель — марш ждёт
            if (repathCooldown > 0) { repathCooldown--; return; }
            repathCooldown = 40;
            mob.m_21573_().m_26519_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, 1.15);
        }
    }

    // --- ломать пути ---

    /** Ломает блоки, преграждающие путь к недостижимой цели. */
    static final class BreakPathGoal extends Goal {
        /**
         * Targets farther than 32 blocks (1024 squared) are ignored.
         */
        private static final double MAX_TARGET_DIST_SQR = 32.0 * 32.0;
        private static final double SCAN_DISTANCE = 2.4;
        private static final int PATH_CHECK_INTERVAL = 20;
        private static final int DIG_HIT_INTERVAL = 5;
        /**
         * At strength 1.0 a block breaks after 60 calls of continueBreaking; strength 2.0 halves
         * that to 30.
         */
        private static final float BASE_BREAK_RATE_PER_TICK = 1.0f / 60.0f;

        private final Mob mob;
        /**
         * The village anchor near the mob, refreshed every 100 calls. The obstruction scan skips
         * that exact position.
         */
        private BlockPos protectedBell;
        private int bellCheckCooldown;
        private int pathCheckCooldown;
        /**
         * Set after a path search to the target fails. Together with breakPos it keeps the goal
         * running between breaks.
         */
        private boolean noPathConfirmed;

        /**
         * The block being dug; null means no dig is in progress.
         */
        private BlockPos breakPos;
        /**
         * The block type remembered at the start of the dig. A different block at breakPos cancels
         * the dig.
         */
        private Block breakBlock;
        private float breakProgress;
        private int digHitTimer;

        BreakPathGoal(Mob mob) {
            this.mob = mob;
        }

        @Override
        public boolean m_8036_() {
            // Mobs test this only on every tenth tick of the server, offset by entity id. This
            // spreads the path-finding calls across mobs, and as the host tests goals on the server
            // ticks where that sum is even, every tenth one is among them.
            if (((mob.m_9236_().m_7654_().m_129921_() + mob.m_19879_()) % 10) != 0) return false;
            // Starting needs both an eligible target and a failed path search, so mobs that can
            // walk to their target never dig.
            LivingEntity target = mob.m_5448_();
            return canWork(target) && isPathUnreachable(target);
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while a dig is in progress or the last path search failed. Once a path
            // is found and no block is being dug, the goal stops.
            return canWork(mob.m_5448_()) && (breakPos != null || noPathConfirmed);
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            // canUse has just confirmed that no path exists, so the first re-check is put off by
            // PATH_CHECK_INTERVAL calls.
            noPathConfirmed = true;
            pathCheckCooldown = PATH_CHECK_INTERVAL;
        }

        @Override
        public void m_8041_() {
            // Any dig left unfinished is dropped together with its crack display when the goal
            // ends.
            clearBreaking();
            noPathConfirmed = false;
            pathCheckCooldown = 0;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = mob.m_5448_();
            // Losing the target resets all state, and canContinueToUse then ends the goal.
            if (target == null || !target.m_6084_()) {
                clearBreaking();
                noPathConfirmed = false;
                return;
            }

            // An ongoing dig takes the whole tick, so no path search or scan runs until it
            // finishes or is cancelled.
            if (breakPos != null) {
                continueBreaking();
                return;
            }

            // bellCheckCooldown starts at 0, so the first tick already loads the protected anchor.
            if (--bellCheckCooldown <= 0) {
                bellCheckCooldown = 100;
                protectedBell = mob.m_9236_() instanceof ServerLevel sl
                        ? VillageManager.getVillageAnchor(sl, mob.m_20183_()) : null;
            }

            // The path is searched again every 20 calls. If the target became reachable, digging
            // stops after the current block.
            if (--pathCheckCooldown <= 0) {
                pathCheckCooldown = PATH_CHECK_INTERVAL;
                noPathConfirmed = isPathUnreachable(target);
            }
            // Scans only while no path to the target exists.
            if (!noPathConfirmed) return;

            // When no obstruction is found nothing happens this tick, and the scan repeats next
            // tick.
            BlockPos obstruction = findObstruction(target);
            if (obstruction != null) {
                startBreaking(mob.m_9236_().m_8055_(obstruction), obstruction);
            }
        }

        private boolean canWork(LivingEntity target) {
            // The goal works only on the server during an active moon. A moon that ends mid-dig
            // stops the goal through canContinueToUse.
            if (!(mob.m_9236_() instanceof ServerLevel level) || !isBloodMoonActive(level) || !mob.m_6084_()) return false;
            return target != null && target.m_6084_() && mob.m_20280_(target) <= MAX_TARGET_DIST_SQR;
        }

        private boolean isPathUnreachable(LivingEntity target) {
            if (target == null) return false;
            Path path = mob.m_21573_().m_6570_(target, 0);
            // A missing path or one that fails the m_77403_ check both count as unreachable.
            return path == null || !path.m_77403_();
        }

        private void startBreaking(BlockState state, BlockPos pos) {
            // Stores its own copy of the position. The dig timer starts full, so the first hit
            // effect comes DIG_HIT_INTERVAL calls later.
            breakPos = pos.m_7949_();
            breakBlock = state.m_60734_();
            breakProgress = 0.0F;
            digHitTimer = DIG_HIT_INTERVAL;
        }

        private void continueBreaking() {
            ServerLevel level = (ServerLevel) mob.m_9236_();
            BlockState state = level.m_8055_(breakPos);
            // The dig is cancelled if the block changed or now fails the same negative-value test
            // used in isBreakableObstruction.
            if (state.m_60734_() != breakBlock || state.m_60800_(level, breakPos) < 0.0F) {
                clearBreaking();
                return;
            }

            // Strength is floored at 0.05, the slowest case: 1200 calls per block.
            float strength = (float) Math.max(0.05, PZCConfig.bloodMoonBreakStrength);
            breakProgress += BASE_BREAK_RATE_PER_TICK * strength;

            // On completion the block is removed through m_46953_ with false and the mob as the
            // source, and the state is reset so the next tick can scan again.
            if (breakProgress >= 1.0F) {
                level.m_46953_(breakPos, false, mob);
                clearBreaking();
                return;
            }

            // Every DIG_HIT_INTERVAL calls, the mob swings its main hand and a level event with
            // the block's state id is sent.
            if (--digHitTimer <= 0) {
                digHitTimer = DIG_HIT_INTERVAL;
                level.m_46796_(2001, breakPos, Block.m_49956_(state));
                mob.m_6674_(InteractionHand.MAIN_HAND);
            }

            // The crack stage is progress times 10, capped at 9: progress 0.55 shows stage 5.
            level.m_6801_(mob.m_19879_(), breakPos, Math.min(9, (int) (breakProgress * 10.0F)));
        }

        private void clearBreaking() {
            // Reports stage -1 for the same id and position, replacing the stage last shown,
            // before the fields are cleared.
            if (breakPos != null && mob.m_9236_() instanceof ServerLevel level) {
                level.m_6801_(mob.m_19879_(), breakPos, -1);
            }
            breakPos = null;
            breakBlock = null;
            breakProgress = 0.0F;
        }

        private BlockPos findObstruction(LivingEntity target) {
            ServerLevel level = (ServerLevel) mob.m_9236_();
            // The ray runs between the mid-heights of the two bodies.
            Vec3 from = new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_());
            Vec3 to = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());
            Vec3 delta = to.m_82546_(from);
            // Targets less than one block away (squared length under 1) yield no obstruction.
            if (delta.m_82556_() < 1.0) return null;

            Vec3 dir = delta.m_82541_();
            int feetY = mob.m_146904_();
            // The column checked spans the feet level up to feet plus the rounded-up height: a
            // height of 1.95 checks three blocks.
            int topY = feetY + (int) Math.ceil(mob.m_20206_());
            // Samples go from 0.8 blocks out in 0.4-block steps up to SCAN_DISTANCE. The nearest
            // block is returned first, and within a column the lowest.
            for (double d = 0.8; d <= SCAN_DISTANCE; d += 0.4) {
                Vec3 point = from.m_82549_(dir.m_82490_(d));
                BlockPos rayPos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
                for (int y = feetY; y <= topY; y++) {
                    BlockPos pos = new BlockPos(rayPos.m_123341_(), y, rayPos.m_123343_());
                    // The village anchor found near the mob is never picked as an obstruction.
                    if (pos.equals(protectedBell)) continue;
                    if (isBreakableObstruction(level, pos)) return pos;
                }
                // When the ray climbs or dips outside the mob's own column range, toward a target
                // above or below, the block the ray passes through is checked as well.
                if ((rayPos.m_123342_() < feetY || rayPos.m_123342_() > topY)
                        && !rayPos.equals(protectedBell) && isBreakableObstruction(level, rayPos)) {
                    return rayPos;
                }
            }
            return null;
        }

        /**
         * A block counts when m_60795_ does not hold, its m_60800_ value is not negative, its
         * m_60812_ shape does not report m_83281_, and neither the dungeon nor the raider manager
         * protects it.
         */
        private static boolean isBreakableObstruction(ServerLevel level, BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) return false;
            if (state.m_60812_(level, pos).m_83281_()) return false;
            return !DungeonManager.isProtected(level, pos)
                    && !RaiderManager.isProtected(level, pos);
        }
    }

    // --- деревни и зонирование ---

    /** Проверить отслеживаемые деревни: без жителей — заражение, в конце луны — засчитать выживание. */
    private static void checkVillages(ServerLevel level, boolean endOfMoon) {
        // Only villages a player stood near during this moon are judged.
        if (TRACKED_VILLAGES.isEmpty()) return;
        BloodMoonVillageData data = BloodMoonVillageData.get(level);

        for (Map.Entry<String, BlockPos> e : TRACKED_VILLAGES.entrySet()) {
            BlockPos anchor = e.getValue();
            BloodMoonVillageData.VillageRecord rec = data.record(anchor);
            // An infected village is never judged again, so it cannot be infected twice or
            // credited with survival.
            if (rec.isInfected()) continue;

            // Есть ли рядом игрок (в пределах 128 блоков)?
            boolean playerNear = false;
            for (ServerPlayer p : level.m_6907_()) {
                // 16384 is 128 squared. A village with no player within 128 blocks is skipped
                // entirely: neither infected nor credited.
                if (p.m_20183_().m_123331_(anchor) < 16384.0) {
                    playerNear = true;
                    break;
                }
            }
            if (!playerNear) continue;

            // Жителей не осталось — заражена!
            int living = countVillagersInArea(level, anchor);
            // Zero villagers in the village area means infection. The check then moves to the next
            // village, so an infected village earns no survival credit on the same pass.
            if (living == 0) {
                infectVillage(level, anchor, rec);
                continue;
            }

            // В конце луны засчитать деревне выживание
            if (endOfMoon) {
                // Survival is credited only on the final pass, and only to villages that still had
                // villagers and a nearby player.
                data.addSurvived(anchor);
            }
        }
    }

    /** Число оставшихся жителей на территории рассматриваемой деревни. */
    private static int countVillagersInArea(ServerLevel level, BlockPos anchor) {
        // The box spans 320 by 96 by 320 blocks around the anchor and only narrows the search;
        // isInVillageArea decides what counts.
        int half = 160;
        AABB box = new AABB(
                anchor.m_123341_() - half, anchor.m_123342_() - 48.0, anchor.m_123343_() - half,
                anchor.m_123341_() + half, anchor.m_123342_() + 48.0, anchor.m_123343_() + half);
        // Only villagers that pass m_6084_ are returned.
        List<Villager> villagers = level.m_6443_(Villager.class, box, LivingEntity::m_6084_);
        int n = 0;
        for (Villager v : villagers) {
            if (isInVillageArea(level, anchor, v.m_20183_())) n++;
        }
        return n;
    }

    private static boolean isInVillageArea(ServerLevel level, BlockPos anchor, BlockPos pos) {
        // A position is inside when it lies within the radius of any lamp belonging to this
        // anchor: radius 16 compares a squared distance against 256.
        for (VillageLampData.LampView lv : VillageLampData.villageLampsNear(level, anchor, 128.0)) {
            if (!anchor.equals(lv.entry().anchor())) continue;
            if (lv.pos().m_123331_(pos) <= (double) lv.entry().radius() * lv.entry().radius()) return true;
        }
        // With no matching lamp in range, a 49 by 49 square centred on the anchor (24 blocks each
        // way) still counts as the village.
        return Math.abs(pos.m_123341_() - anchor.m_123341_()) <= 24
                && Math.abs(pos.m_123343_() - anchor.m_123343_()) <= 24;
    }

    private static void infectVillage(ServerLevel level, BlockPos anchor, BloodMoonVillageData.VillageRecord rec) {
        BloodMoonVillageData data = BloodMoonVillageData.get(level);
        // The village is marked first, so later checks skip it even if removing lamps below runs
        // into unloaded chunks.
        data.markInfected(anchor);

        // Lamps come back as positions already dropped from the lamp data. Only those in loaded
        // chunks are also removed from the world, with m_46961_ and a sound.
        List<BlockPos> lamps = VillageLampData.purgeVillageLamps(level, anchor);
        for (BlockPos pos : lamps) {
            if (level.m_46805_(pos)) {
                level.m_46961_(pos, false);
                level.m_5594_(null, pos, SoundEvents.f_11937_,
                        SoundSource.BLOCKS, 0.8F, 0.7F);
            }
        }

        LOGGER.info("[PZC] Кровавая луна: деревня {} ЗАРАЖЕНА (жителей не осталось)", anchor.m_123344_());
        broadcast(level, "message.pzc.bloodmoon.village_fallen", ChatFormatting.DARK_RED);
    }

    // --- утилиты ---

    private static void broadcast(ServerLevel level, String key, ChatFormatting color) {
        // Sends a translated, coloured message to each player from this level's m_6907_ list,
        // unlike the sync packets, which go to every connected player.
        Component msg = Component.m_237115_(key).m_130940_(color);
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(msg);
        }
    }
}
