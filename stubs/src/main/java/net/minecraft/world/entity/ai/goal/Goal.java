// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public abstract boolean m_8036_();

    public boolean m_8045_() { return m_8036_(); }

    public void m_8056_() {}

    public void m_8041_() {}

    public void m_8037_() {}

    public boolean m_183429_() { return false; }

    /** This stand-in runs a mob's goals side by side, so the controls a goal claims are not kept. */
    protected void m_7021_(EnumSet<Flag> flags) {}

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
