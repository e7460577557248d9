package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws both entity classes' shared player model with the flags synced from VergiManEntity.
 */
@OnlyIn(Dist.CLIENT)
public class VergiManRenderer extends HumanoidMobRenderer<VergiManEntity, PlayerModel<VergiManEntity>> {

    private static final ResourceLocation VERGI_MAN_TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/vergi_man.png");

    public VergiManRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    protected void m_7546_(VergiManEntity entity, PoseStack poseStack, float partialTickTime) {
        // The sitting pose is set on every frame because the model is shared by all instances. It
        // is set here, after the base render has set the riding flag from the passenger state and
        // before it poses the model.
        this.f_115290_.f_102609_ = entity.isSitting();
        // In place of the default scaling, so the giant is 4.5 times the model's base size and no
        // other scale applies.
        if (entity.isGiant()) {
            // 4.5x scale when giant
            poseStack.m_85841_(4.5f, 4.5f, 4.5f);
        } else {
            super.m_7546_(entity, poseStack, partialTickTime);
        }
    }

    // Always render the name tag
    @Override
    protected boolean m_6512_(VergiManEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(VergiManEntity entity) {
        return VERGI_MAN_TEXTURE;
    }
}
