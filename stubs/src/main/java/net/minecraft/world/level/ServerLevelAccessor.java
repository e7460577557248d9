// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
