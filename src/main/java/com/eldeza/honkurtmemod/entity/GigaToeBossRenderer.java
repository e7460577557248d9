/*
 * A client-only renderer that draws the boss with the standard player model and this mod's
 * texture. It scales the model 2.2 times on every axis before the usual rendering.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GigaToeBossRenderer extends HumanoidMobRenderer<GigaToeBossEntity, PlayerModel<GigaToeBossEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/gigachad.png");

    public GigaToeBossRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.9f);
    }

    @Override
    protected void m_7546_(GigaToeBossEntity entity, PoseStack poseStack, float partialTickTime) {
        float scale = 2.2f;
        // Scaling here enlarges only the drawn model, so a model about 2 blocks tall draws about
        // 4.4 tall. The entity's own box is not changed by this.
        poseStack.m_85841_(scale, scale, scale);
        super.m_7546_(entity, poseStack, partialTickTime);
    }

    @Override
    public ResourceLocation m_5478_(GigaToeBossEntity entity) {
        return TEXTURE;
    }
}
