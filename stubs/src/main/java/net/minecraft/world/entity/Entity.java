// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private final Level level;
    private final int id = ++nextId;
    private final CompoundTag persistentData = new CompoundTag();
    public int f_19797_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }

    public int m_19879_() { return id; }

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public int m_146904_() { return (int) Math.floor(y); }

    public float m_20206_() { return type == null ? 0.25F : type.height(); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() { removed = true; }

    public boolean m_213877_() { return removed; }

    /** Forge: the entity's own saved tag. */
    public CompoundTag getPersistentData() { return persistentData; }

    /**
     * Both save hooks have empty bodies here, where the game declares them abstract for each
     * entity class to fill.
     */
    public void m_7380_(CompoundTag tag) {}

    public void m_7378_(CompoundTag tag) {}

    /** One game tick of this entity. */
    public void tick() { f_19797_++; }
}
