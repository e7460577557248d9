// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (plain, for running the mod without the game; not the real class).
package net.minecraft.world;

/**
 * Empty, unlike the game's class.
 */
public class DifficultyInstance {
}
