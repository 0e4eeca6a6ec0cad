// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.item;

public class Item implements ItemLike {
    public Item(Properties properties) {}

    @Override
    public Item m_5456_() { return this; }

    public static class Properties {}
}
