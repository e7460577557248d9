// Stand-in for Minecraft's net.minecraft.client.model.ChickenModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class ChickenModel<T extends net.minecraft.world.entity.Entity> extends EntityModel<T> {
    private final ModelPart head, beak, redThing;
    private final List<ModelPart> body;

    public ChickenModel(ModelPart root) {
        head = root.m_171324_("head");
        beak = root.m_171324_("beak");
        redThing = root.m_171324_("red_thing");
        body = List.of(root.m_171324_("body"), root.m_171324_("right_leg"), root.m_171324_("left_leg"),
                root.m_171324_("right_wing"), root.m_171324_("left_wing"));
    }

    protected Iterable<ModelPart> m_5607_() { return List.of(head, beak, redThing); }

    /** Plain: no wing or leg animation; head, beak and wattle follow the look angles. */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104203_ = (float) Math.toRadians(headPitch);
        head.f_104204_ = (float) Math.toRadians(netHeadYaw);
        for (ModelPart p : List.of(beak, redThing)) { p.f_104203_ = head.f_104203_; p.f_104204_ = head.f_104204_; }
    }

    /**
     * Unlike vanilla's chicken model, the young flag is ignored here, so head and body parts are
     * always drawn at full size with no baby scaling.
     */
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        standinMark(pose);
        for (ModelPart p : m_5607_()) p.m_104301_(pose, out, light, overlay, r, g, b, a);
        for (ModelPart p : body) p.m_104301_(pose, out, light, overlay, r, g, b, a);
    }
}
