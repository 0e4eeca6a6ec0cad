/*
 * Owns the mod's single network channel and registers its packets. Each side accepts the
 * connection only when the other reports the same protocol string.
 */
package com.example.examplemod.network;

import com.example.examplemod.PZCMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PacketHandler {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(PZCMod.MODID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private PacketHandler() {}

    public static void register() {
        // Ids are given out in call order, so both sides must register the packets in this same
        // order.
        int id = 0;
        CHANNEL.registerMessage(id++, BloodMoonSyncPacket.class,
                BloodMoonSyncPacket::encode, BloodMoonSyncPacket::decode, BloodMoonSyncPacket::handle);
        CHANNEL.registerMessage(id++, SyncVillageStatsPacket.class,
                SyncVillageStatsPacket::encode, SyncVillageStatsPacket::decode, SyncVillageStatsPacket::handle);
    }
}
