// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> implements ArmedModel, HeadedModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }

    public final ModelPart f_102808_, f_102809_, f_102811_, f_102812_;
    public final ModelPart standinBody, standinRightLeg, standinLeftLeg;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    /** Every part drawn by this model, in order (subclasses add their overlay parts). */
    protected final List<ModelPart> standinParts = new ArrayList<>();

    public HumanoidModel(ModelPart root) {
        f_102808_ = part(root, "head");
        f_102809_ = part(root, "hat");
        standinBody = part(root, "body");
        f_102811_ = part(root, "right_arm");
        f_102812_ = part(root, "left_arm");
        standinRightLeg = part(root, "right_leg");
        standinLeftLeg = part(root, "left_leg");
    }

    protected ModelPart part(ModelPart root, String name) {
        ModelPart p = root.m_171324_(name);
        standinParts.add(p);
        return p;
    }

    /** Plain: no vanilla walk or arm-pose animation; parts go back to their baked pose, the head follows the look angles and the hat copies the head. */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart p : standinParts) p.standinResetPose();
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102809_.standinCopyFrom(f_102808_);
    }

    /** Copies pose and state to another humanoid model (the armour layer does this). */
    public void standinCopyPropertiesTo(HumanoidModel<T> other) {
        // Copies only this flag and one arm pose; vanilla's copy also carries the other arm pose
        // and crouching.
        other.f_102609_ = f_102609_;
        other.f_102816_ = f_102816_;
        for (int i = 0; i < Math.min(7, other.standinParts.size()); i++) other.standinParts.get(i).standinCopyFrom(standinParts.get(i));
    }

    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        standinMark(pose);
        for (ModelPart p : standinParts) p.m_104301_(pose, out, light, overlay, r, g, b, a);
    }
}
