// Stand-in for Minecraft's net.minecraft.world.phys.Vec2 (plain, for running the mod without the game; not the real class).
package net.minecraft.world.phys;

/**
 * No fields or methods, unlike Minecraft's Vec2.
 */
public class Vec2 {
}
