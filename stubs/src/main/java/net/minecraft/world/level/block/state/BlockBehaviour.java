// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {}

    public static class Properties {
        float hardness;
        boolean hasCollision = true;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Drops the second value, which the game stores as explosion resistance.
         */
        public Properties m_60913_(float hardness, float resistance) {
            this.hardness = hardness;
            return this;
        }

        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }
    }
}
