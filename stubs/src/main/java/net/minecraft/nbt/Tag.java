// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.nbt;

/** A saved value: a compound or a list; numbers and strings live inside them. */
public interface Tag {}
