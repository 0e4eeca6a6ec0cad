// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game: an example world that plays one blood moon.
package example;

import java.util.HashMap;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.javafmlmod.ModLoader;

/**
 * Boots the mods on the classpath on a server whose saved data says the lich was beaten. A player
 * places a sacred lamp with three villagers beside it, then the world runs until the first blood
 * moon has set, printing what the player receives and, each hour of the night, the wave mobs.
 */
public final class BloodMoonNight {
    private BloodMoonNight() {}

    public static void main(String[] args) {
        ModLoader.load();
        CompoundTag lich = new CompoundTag();
        lich.m_128379_("HasEverWon", true);
        Map<String, CompoundTag> save = new HashMap<>(Map.of("pzc_lich", lich));
        MinecraftServer server = new MinecraftServer(save, 20L);
        ServerLevel level = server.m_129880_(Level.f_46428_);

        ServerPlayer player = new ServerPlayer(level);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        server.addPlayer(player);
        BlockItem lamp = (BlockItem) BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("pzc", "sacred_lamp"));
        lamp.place(player, new BlockPos(0, 64, 4), new ItemStack(lamp));
        for (int i = 0; i < 3; i++) {
            Villager villager = EntityType.f_20492_.m_20615_(level);
            villager.m_7678_(6.5 + i * 2, 64, 6.5, 0, 0);
            level.m_7967_(villager);
        }

        AABB world = new AABB(-500, -64, -500, 500, 320, 500);
        AABB village = new AABB(-40, 0, -36, 40, 128, 44);
        int syncPackets = 0;
        for (int tick = 0; syncPackets < 2 && tick < 100 * 24000; tick++) {
            server.tick();
            long time = level.m_46468_();
            for (Object message : player.received) {
                if (message.getClass().getSimpleName().equals("BloodMoonSyncPacket")) syncPackets++;
                String text = message instanceof Component c ? "chat: " + c.getString() : "packet: " + message;
                System.out.printf("day %d, tick %5d  %s%n", time / 24000, time % 24000, text);
            }
            player.received.clear();
            if (syncPackets == 1 && time % 1000 == 0) {
                System.out.printf("day %d, tick %5d  wave mobs: %d in the world, %d inside the village%n",
                        time / 24000, time % 24000, waveMobs(level, world), waveMobs(level, village));
            }
        }
        System.out.printf("wave mobs that came: %d, %d of them inside the village; villagers alive: %d%n",
                waveMobs(level, world), waveMobs(level, village), level.m_6443_(Villager.class, world, v -> true).size());
    }

    private static int waveMobs(ServerLevel level, AABB box) {
        return level.m_6443_(Mob.class, box, m -> m.getPersistentData().m_128441_("pzc_blood_moon_wave")).size();
    }
}
