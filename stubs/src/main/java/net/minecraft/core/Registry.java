// Stand-in for Minecraft's net.minecraft.core.Registry (plain, for running the mod without the game; not the real class).
package net.minecraft.core;

public interface Registry<T> {
}
