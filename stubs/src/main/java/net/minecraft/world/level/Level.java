// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A flat world: bedrock at y -64, stone up to y 63, air above, plus the blocks set since. Chunks
 * within ten chunks of a player are loaded.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    private static final int VIEW_DISTANCE = 10;

    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long dayTime;
    private int topY = 63;

    protected Level(ResourceKey<Level> dimension, long seed) {
        this.dimension = dimension;
        this.f_46441_ = new RandomSource(seed);
    }

    public long m_46468_() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public boolean m_5776_() { return false; }

    /** The server of a server level; null elsewhere. */
    public MinecraftServer m_7654_() { return null; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_46805_(BlockPos pos) {
        if (pos.m_123342_() < -64 || pos.m_123342_() >= 320) return false;
        for (Entity e : entities) {
            if (!(e instanceof Player p) || p.m_213877_()) continue;
            BlockPos at = p.m_20183_();
            if (Math.abs((pos.m_123341_() >> 4) - (at.m_123341_() >> 4)) <= VIEW_DISTANCE
                    && Math.abs((pos.m_123343_() >> 4) - (at.m_123343_() >> 4)) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        if (state != null) return state;
        int y = pos.m_123342_();
        return (y == -64 ? Blocks.f_50752_ : y > -64 && y < 64 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /**
     * Always true here and any y is stored; the game's setBlock fails outside the build height or
     * on an unchanged state, and runs the block's placement and neighbour updates.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos.m_121878_(), state);
        topY = Math.max(topY, pos.m_123342_());
        return true;
    }

    /** The same x and z, at the first free y above the top block that stops movement. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = topY; y >= -64; y--) {
            BlockPos at = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (!m_8055_(at).m_60812_(this, at).m_83281_()) return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
        }
        return new BlockPos(pos.m_123341_(), -64, pos.m_123343_());
    }

    /**
     * The same entity added twice is listed twice here; the game refuses an entity whose UUID is
     * already in the level.
     */
    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    /**
     * The drop flag and breaker are ignored here, so no items fall and the block always turns to
     * air; the game drops loot when asked and leaves any fluid behind.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(state));
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /** Particles and effects for clients: nothing to show without one. */
    public void m_46796_(int type, BlockPos pos, int data) {}

    /** The crack overlay is drawn by clients only. */
    public void m_6801_(int breakerId, BlockPos pos, int stage) {}

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                 float volume, float pitch);

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_())
                    && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** Ticks every entity still in the level, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.tick();
        }
        entities.removeIf(Entity::m_213877_);
    }
}
