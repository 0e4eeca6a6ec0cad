// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Map<String, CompoundTag> savedData) {
        super(dimension, seed);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    public List<ServerPlayer> m_6907_() { return players; }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        m_7967_(player);
    }

    /** The day time moves on one tick, then every entity ticks. */
    public void tick() {
        // Only day time and entities move here; the game's tick also runs weather, block and chunk
        // ticks and spawning, and moves day time only while the daylight cycle rule is on.
        setDayTime(m_46468_() + 1);
        tickEntities();
    }

    /** The sound reaches the clients of players within 16 blocks (more when loud). */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        for (ServerPlayer p : players) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (p != except && dx * dx + dy * dy + dz * dz < range * range) p.received.add(sound);
        }
    }
}
