// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level.pathfinder;

public class Path {
    private final boolean reachesTarget;

    public Path(boolean reachesTarget) {
        this.reachesTarget = reachesTarget;
    }

    public boolean m_77403_() { return reachesTarget; }
}
