// Stand-in for Minecraft's net.minecraft.world.level.GrassColor (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

public class GrassColor {
    private static final int DEFAULT = 0x91BD59;   // plains grass
    public static int m_276205_() { return DEFAULT; }
}
