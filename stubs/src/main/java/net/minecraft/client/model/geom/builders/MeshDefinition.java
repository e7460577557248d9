// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.MeshDefinition (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(new CubeListBuilder(), PartPose.m_171419_(0, 0, 0));

    public PartDefinition m_171576_() { return root; }
}
