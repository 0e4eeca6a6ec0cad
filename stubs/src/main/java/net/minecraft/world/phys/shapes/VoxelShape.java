// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.phys.shapes;

/** Either nothing or the full block. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() { return empty; }
}
