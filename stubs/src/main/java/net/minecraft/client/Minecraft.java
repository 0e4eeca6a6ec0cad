// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

/** The client: the screen it shows. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    /** The screen shown, or null. */
    public Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Runs the task on the client thread; here there is one thread. */
    public void execute(Runnable task) { task.run(); }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
