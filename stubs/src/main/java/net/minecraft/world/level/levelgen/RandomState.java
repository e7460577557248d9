// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.levelgen;

// Noise state of a generator; the stand-in's flat generator has none.
public class RandomState {
}
