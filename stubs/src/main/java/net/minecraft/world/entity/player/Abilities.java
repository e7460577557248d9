// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.player;

public class Abilities {
}
