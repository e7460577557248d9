// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;
    public final int standinTexWidth, standinTexHeight;

    private LayerDefinition(MeshDefinition mesh, int w, int h) { this.mesh = mesh; standinTexWidth = w; standinTexHeight = h; }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    /** A fresh part tree each call, as every baked model gets its own parts. */
    public ModelPart standinBakeRoot() { return mesh.m_171576_().standinBake(); }
}
