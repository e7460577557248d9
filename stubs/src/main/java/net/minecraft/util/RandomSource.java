// Stand-in for Minecraft's net.minecraft.util.RandomSource (plain, for running the mod without the game; not the real class).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps java.util.Random, unlike the game, which uses its own generator classes.
     */
    static RandomSource m_216327_() { return new Impl(new Random()); }
    static RandomSource m_216335_(long seed) { return new Impl(new Random(seed)); }
    static RandomSource create() { return m_216327_(); }
    Random standinRandom();
    default int m_188502_() { return standinRandom().nextInt(); }
    default int m_188503_(int bound) { return standinRandom().nextInt(bound); }
    default long m_188505_() { return standinRandom().nextLong(); }
    default boolean m_188499_() { return standinRandom().nextBoolean(); }
    default float m_188501_() { return standinRandom().nextFloat(); }
    default double m_188500_() { return standinRandom().nextDouble(); }
    default double m_188583_() { return standinRandom().nextGaussian(); }
    record Impl(Random standinRandom) implements RandomSource {}
}
