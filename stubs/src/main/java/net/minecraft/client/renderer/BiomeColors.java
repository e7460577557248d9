// Stand-in for Minecraft's net.minecraft.client.renderer.BiomeColors (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Tints of the biome at a position; the stand-in's worlds are plains. */
public class BiomeColors {
    private static final int PLAINS_GRASS = 0x91BD59, PLAINS_FOLIAGE = 0x77AB2F;

    /**
     * Level and position are ignored, unlike the game, which reads the tint from the level.
     */
    public static int m_108793_(BlockAndTintGetter level, BlockPos pos) { return PLAINS_GRASS; }

    public static int m_108804_(BlockAndTintGetter level, BlockPos pos) { return PLAINS_FOLIAGE; }
}
