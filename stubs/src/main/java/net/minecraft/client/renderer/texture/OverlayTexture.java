// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** u = 0 (no white flash), v = 10 (no red hurt tint), packed as u | v << 16. */
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) { return u | v << 16; }

    public static int m_118088_(float whiteness) { return (int) (whiteness * 15.0F); }
}
