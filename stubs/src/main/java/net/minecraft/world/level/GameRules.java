// Stand-in for Minecraft's net.minecraft.world.level.GameRules (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

public class GameRules {
}
