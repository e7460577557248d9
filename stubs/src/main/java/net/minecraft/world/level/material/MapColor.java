// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283824_ = new MapColor(), f_283762_ = new MapColor(), f_283947_ = new MapColor(), f_283761_ = new MapColor();
}
