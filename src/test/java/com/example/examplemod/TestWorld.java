/*
 * Builds a server world over a map of saved-data tags after the mod loader has run, and gives
 * tests short moves on it. The moves are joining players, placing lamps, spawning villagers,
 * setting the clock, ticking, and reading wave mobs or chat. Time is always set as day × 24000 +
 * tick of day, and nextMorning and firstWave are built from at and tick. The save map stays public
 * so a test can add entries to it before the ticks that depend on them.
 */
package com.example.examplemod;

import com.example.examplemod.event.BloodMoonHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.javafmlmod.ModLoader;

/** A stand-in server with the mod loaded as the game loads it, and the moves the tests make in it. */
public final class TestWorld {
    /**
     * Saved-data tags keyed by data name, such as "pzc_lich", "pzc_dungeons" or
     * "pzc_raider_camps".
     */
    public final Map<String, CompoundTag> save;
    public final MinecraftServer server;
    public final ServerLevel level;

    public TestWorld(Map<String, CompoundTag> save) {
        // The loader runs before the server is built, so registrations and event subscriptions
        // exist by the first tick.
        ModLoader.load();
        this.save = save;
        this.server = new MinecraftServer(save, 7L);
        this.level = server.m_129880_(Level.f_46428_);
    }

    public TestWorld() {
        this(new HashMap<>());
    }

    /** Saved data says the lich was beaten, first on firstWinDay (-1: the day is not stored yet). */
    public static TestWorld lichBeaten(long firstWinDay) {
        // "HasEverWon" marks the win and "FirstWinDay" holds its day. With -1, the schedule test
        // shows that the first tick stores the current day.
        CompoundTag lich = new CompoundTag();
        lich.m_128379_("HasEverWon", true);
        lich.m_128356_("FirstWinDay", firstWinDay);
        // Map.of gives an immutable map, so it is copied into a HashMap that tests can still add
        // saved-data entries to.
        return new TestWorld(new HashMap<>(Map.of("pzc_lich", lich)));
    }

    public ServerPlayer join(double x, double z) {
        ServerPlayer player = new ServerPlayer(level);
        // Every player joins at height 64, with only x and z chosen by the test.
        player.m_7678_(x, 64, z, 0, 0);
        server.addPlayer(player);
        return player;
    }

    public static Item item(String id) {
        // Ids are looked up in the "pzc" namespace, so item("sacred_lamp") resolves
        // pzc:sacred_lamp.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("pzc", id));
    }

    public void placeLamp(ServerPlayer player, BlockPos pos) {
        BlockItem lamp = (BlockItem) item("sacred_lamp");
        // Goes through the block item's own place method with the player as placer and a fresh
        // one-lamp stack.
        lamp.place(player, pos, new ItemStack(lamp));
    }

    public Villager villager(double x, double z) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(villager);
        return villager;
    }

    public void at(long day, long tickOfDay) {
        // For example, at(907, 13000) sets 907 × 24000 + 13000 = 21,781,000.
        level.setDayTime(day * 24000L + tickOfDay);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Ticks the next morning in, which ends a moon that is up. */
    public void nextMorning() {
        // The whole-day part of the level's time plus one, at tick 1000. From day 507 at tick
        // 20000 (12,188,000), 12,188,000 / 24000 = 507, so the clock moves to day 508 at tick
        // 1000.
        at(level.m_46468_() / 24000L + 1, 1000);
        // Setting the clock runs no handler by itself, so this one tick is what lets the moon end.
        tick(1);
    }

    public List<Mob> waveMobs() {
        // Searches ±10000 blocks in x and z over heights -64 to 320. Only mobs whose persistent
        // data holds WAVE_TAG count, so villagers and other mobs are left out.
        return level.m_6443_(Mob.class, new AABB(-1e4, -64, -1e4, 1e4, 320, 1e4),
                m -> m.getPersistentData().m_128441_(BloodMoonHandler.WAVE_TAG));
    }

    /** Ticks until the first wave has come, at most 400 ticks. */
    public List<Mob> firstWave() {
        // Checks after each tick and stops as soon as one wave mob exists. After 400 ticks without
        // a wave it returns the empty list.
        for (int i = 0; i < 400 && waveMobs().isEmpty(); i++) tick(1);
        return waveMobs();
    }

    public static List<String> chat(ServerPlayer player) {
        // Keeps only chat components from everything the player received, as plain strings in the
        // order they arrived. Packets and sounds are skipped.
        return player.received.stream().filter(Component.class::isInstance).map(m -> ((Component) m).getString()).toList();
    }
}
