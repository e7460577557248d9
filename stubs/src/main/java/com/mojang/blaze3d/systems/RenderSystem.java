// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem (plain, for running the mod without the game; not the real class).
package com.mojang.blaze3d.systems;

/** Records the render state the mod sets; draws nothing. */
public class RenderSystem {
    public static boolean standinBlend;
    public static float standinFogStart, standinFogEnd;
    public static final float[] standinShaderColor = {1, 1, 1, 1};

    public static void enableBlend() { standinBlend = true; }
    public static void disableBlend() { standinBlend = false; }
    /**
     * Empty here; the real one sets standard alpha blending.
     */
    public static void defaultBlendFunc() { }
    public static void setShaderColor(float r, float g, float b, float a) {
        standinShaderColor[0] = r; standinShaderColor[1] = g; standinShaderColor[2] = b; standinShaderColor[3] = a;
    }
    public static void setShaderFogStart(float v) { standinFogStart = v; }
    public static void setShaderFogEnd(float v) { standinFogEnd = v; }
}
