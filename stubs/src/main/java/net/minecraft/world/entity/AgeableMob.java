// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private boolean baby;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() { return baby; }

    public void m_6863_(boolean baby) { this.baby = baby; }
}
