// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_;
    public final ModelPart standinLeftPants, standinRightPants, standinJacket;
    public final boolean standinSlim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        standinSlim = slim;
        f_103374_ = part(root, "left_sleeve");
        f_103375_ = part(root, "right_sleeve");
        standinLeftPants = part(root, "left_pants");
        standinRightPants = part(root, "right_pants");
        // Vanilla also fetches the ear and cloak parts here; this stub leaves them unfetched, so
        // they are never posed or drawn.
        standinJacket = part(root, "jacket");
    }

    /** The outer skin layer follows the limbs it covers. */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.standinCopyFrom(f_102812_);
        f_103375_.standinCopyFrom(f_102811_);
        standinLeftPants.standinCopyFrom(standinLeftLeg);
        standinRightPants.standinCopyFrom(standinRightLeg);
        standinJacket.standinCopyFrom(standinBody);
    }
}
