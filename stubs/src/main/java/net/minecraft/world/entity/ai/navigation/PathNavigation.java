// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob in a straight line over the ground: it steps up one block, drops down up to three,
 * and stops at anything higher. A path is reachable when that walk gets there.
 */
public class PathNavigation {
    private static final int MAX_PATH_STEPS = 128;

    private final Mob mob;
    private Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public Path m_6570_(Entity target, int accuracy) {
        Vec3 to = new Vec3(target.m_20185_(), target.m_20186_(), target.m_20189_());
        Vec3 at = position();
        for (int i = 0; i < MAX_PATH_STEPS; i++) {
            if (flatDistance(at, to) <= accuracy + 1.0D) return new Path(true);
            at = step(at, to, 0.5D);
            if (at == null) return new Path(false);
        }
        return new Path(false);
    }

    /** One tick of walking toward the goal at speed times the mob's movement speed. */
    public void tick() {
        if (goal == null) return;
        Vec3 next = step(position(), goal, speed * mob.m_21051_(Attributes.f_22279_).m_22135_());
        if (next == null) return;
        mob.m_7678_(next.f_82479_, next.f_82480_, next.f_82481_, mob.m_146908_(), mob.m_146909_());
        if (flatDistance(next, goal) < 0.5D) goal = null;
    }

    private Vec3 position() { return new Vec3(mob.m_20185_(), mob.m_20186_(), mob.m_20189_()); }

    private static double flatDistance(Vec3 a, Vec3 b) {
        return Math.sqrt((a.f_82479_ - b.f_82479_) * (a.f_82479_ - b.f_82479_) + (a.f_82481_ - b.f_82481_) * (a.f_82481_ - b.f_82481_));
    }

    /** The next standing place toward to, at most length away; null when the way is blocked. */
    private Vec3 step(Vec3 from, Vec3 to, double length) {
        double distance = flatDistance(from, to);
        double f = distance <= length ? 1.0D : length / distance;
        double x = from.f_82479_ + (to.f_82479_ - from.f_82479_) * f;
        double z = from.f_82481_ + (to.f_82481_ - from.f_82481_) * f;
        int feet = (int) Math.floor(from.f_82480_);
        for (int y : new int[]{feet, feet + 1, feet - 1, feet - 2, feet - 3}) {
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            if (!solid(pos) && !solid(new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_()))
                    && solid(new BlockPos(pos.m_123341_(), y - 1, pos.m_123343_()))) {
                return new Vec3(x, y, z);
            }
        }
        return null;
    }

    private boolean solid(BlockPos pos) {
        Level level = mob.m_9236_();
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}
