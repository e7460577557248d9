// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Baked model layers: the vanilla layers the mod uses (stand-in meshes with the real part names) plus those the mod registered. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /**
     * Built once here; the vanilla set holds every layer and rebuilds on each resource reload.
     */
    public EntityModelSet() {
        roots.put(ModelLayers.f_171162_, humanoid(true));
        roots.put(ModelLayers.f_171164_, humanoid(false));
        roots.put(ModelLayers.f_171165_, humanoid(false));
        roots.put(ModelLayers.f_171277_, parts(64, 32, "head", "beak", "red_thing", "body", "right_leg", "left_leg", "right_wing", "left_wing"));
        for (Map.Entry<ModelLayerLocation, Supplier<LayerDefinition>> e : EntityRenderersEvent.RegisterLayerDefinitions.STANDIN_LAYERS.entrySet())
            roots.put(e.getKey(), e.getValue().get());
    }

    public ModelPart standinBakeLayer(ModelLayerLocation loc) {
        LayerDefinition def = roots.get(loc);
        if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
        return def.standinBakeRoot();
    }

    private static LayerDefinition humanoid(boolean player) {
        return player
                ? parts(64, 64, "head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
                        "ear", "cloak", "jacket", "left_sleeve", "right_sleeve", "left_pants", "right_pants")
                : parts(64, 32, "head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg");
    }

    /** One part per name with one box, at the origin: the stand-in keeps names and poses, not vanilla's geometry. */
    private static LayerDefinition parts(int w, int h, String... names) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        for (String n : names) root.m_171599_(n, CubeListBuilder.m_171558_().m_171481_(0, 0, 0, 1, 1, 1), PartPose.m_171419_(0, 0, 0));
        return LayerDefinition.m_171565_(mesh, w, h);
    }
}
