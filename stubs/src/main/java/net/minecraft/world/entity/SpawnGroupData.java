// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
