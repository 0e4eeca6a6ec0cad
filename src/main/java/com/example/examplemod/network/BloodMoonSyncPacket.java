package com.example.examplemod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Tells clients whether a blood moon is on; the client keeps it for the sky tint. */
public record BloodMoonSyncPacket(boolean active) {
    private static volatile boolean clientActive;

    /** The last state this client received. */
    public static boolean isClientActive() { return clientActive; }

    public static void encode(BloodMoonSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.active);
    }

    public static BloodMoonSyncPacket decode(FriendlyByteBuf buf) {
        return new BloodMoonSyncPacket(buf.readBoolean());
    }

    public static void handle(BloodMoonSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> clientActive = packet.active);
        ctx.get().setPacketHandled(true);
    }
}
