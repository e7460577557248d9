/*
 * Client-only renderer that draws the boss with the standard player model and a fixed texture, and
 * adds a spin on top of the normal body rotations. The spin amount is read from
 * NoobQuestClientHandler by entity id each time rotations are set up, so the renderer holds no
 * animation state of its own.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class EntityDumbBossRenderer extends HumanoidMobRenderer<EntityDumbBossEntity, PlayerModel<EntityDumbBossEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/entity_dumb.png");

    public EntityDumbBossRenderer(EntityRendererProvider.Context context) {
        // Use standard PlayerModel (not slim)
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    protected void m_7523_(EntityDumbBossEntity mob, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        // The normal rotations run first, so the spin is added on top of the body's yaw.
        super.m_7523_(mob, poseStack, ageInTicks, rotationYaw, partialTicks);
        // Spin driven by client-side progress tracking
        float spinProgress = NoobQuestClientHandler.getDumbSpinProgress(mob.m_19879_());
        // Progress of zero or below leaves the pose untouched.
        if (spinProgress > 0) {
            // Rotate around Y during the spin
            poseStack.m_252781_(Axis.f_252436_.m_252977_(spinProgress * 180f));
            // From progress 1.0 onward the model is also lowered by 0.2 units, after the rotation.
            if (spinProgress >= 1.0f) {
                // Vertical offset once the spin completes
                poseStack.m_85837_(0.0, -0.2, 0.0);
            }
        }
    }

    @Override
    public ResourceLocation m_5478_(EntityDumbBossEntity entity) {
        return TEXTURE;
    }

}
