// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    protected AbstractContainerMenu(MenuType<?> type, int containerId) {}

    /** A button of the menu's screen was pressed; true when it did something. */
    public boolean m_6366_(Player player, int buttonId) { return false; }

    public abstract boolean m_6875_(Player player);

    /** The menu is closed. */
    public void m_6877_(Player player) {}
}
