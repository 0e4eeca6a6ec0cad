/*
 * Immutable record of one village's counts at scan time, together with a per-item material tally
 * and a per-profession-id tally as nested records.
 */
package com.example.examplemod.village;

import java.util.List;

import net.minecraft.world.item.Item;

/** Статистика одной деревни на момент сканирования. */
public record VillageStatsSnapshot(long day, long dayTime, int villagers, int warriors, int rangers, int unemployed,
                                   int children, int homeless, int blacksmiths, int headmen, int otherProfessions,
                                   int autoCrossbows, int spikeTraps, int dragonLamps, int guardKills,
                                   boolean bloodMoonActive, int nightsUntil, int bloodMoonsSurvived,
                                   List<MaterialCount> materials, List<ProfessionCount> otherProfessionsList) {
    public record MaterialCount(Item item, int count) {}

    public record ProfessionCount(String professionId, int count) {}
}
