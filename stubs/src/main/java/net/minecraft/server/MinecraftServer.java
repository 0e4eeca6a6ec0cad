// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server of one world: its overworld, players and saved data (name to tag, the level storage). */
public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer(Map<String, CompoundTag> savedData, long seed) {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed, savedData));
        current = this;
    }

    /** The server running now. */
    public static MinecraftServer current() { return current; }

    public int m_129921_() { return tickCount; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        levels.values().forEach(level -> players.addAll(level.m_6907_()));
        return players;
    }

    /** A player joins the world in their level. */
    public void addPlayer(ServerPlayer player) {
        ((ServerLevel) player.m_9236_()).addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** One server tick: the tick count moves on, then for each level LevelTickEvent START, the level's tick, then END. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }

    /** Writes changed saved data back to the level storage. */
    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
    }
}
