// Stand-in for Minecraft's net.minecraft.world.level.FoliageColor (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

public class FoliageColor {
    private static final int DEFAULT = 0x48B518;
    public static int m_46113_() { return DEFAULT; }
}
