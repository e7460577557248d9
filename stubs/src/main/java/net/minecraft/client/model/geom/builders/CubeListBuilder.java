// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    /** Each box as {texU, texV, x, y, z, width, height, depth}. */
    public final List<float[]> standinBoxes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) { this.u = u; this.v = v; return this; }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        standinBoxes.add(new float[] {u, v, x, y, z, w, h, d});
        return this;
    }
}
