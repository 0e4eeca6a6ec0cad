// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus: the time to fill the registries. */
public class RegisterEvent extends Event {}
