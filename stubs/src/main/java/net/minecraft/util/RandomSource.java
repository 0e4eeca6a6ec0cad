// Stand-in of the host (Minecraft 1.20.1, Forge 47), not the game.
package net.minecraft.util;

import java.util.Random;

/** A seeded random. */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public int m_188503_(int bound) { return random.nextInt(bound); }

    public float m_188501_() { return random.nextFloat(); }

    public double m_188500_() { return random.nextDouble(); }

    public int m_216339_(int origin, int bound) { return origin + random.nextInt(bound - origin); }
}
