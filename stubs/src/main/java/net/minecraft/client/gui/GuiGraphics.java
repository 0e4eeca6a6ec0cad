// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Draws text; this stand-in keeps each string it draws, in order, instead of pixels. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(text);
        return x + text.length() * 6;
    }

    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        drawn.add(text.getString());
    }
}
