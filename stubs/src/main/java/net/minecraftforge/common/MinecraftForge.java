// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    private MinecraftForge() {}

    /** The game's bus: ticks, players and the like. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
