/*
 * Draws the entity with the model baked from SivriSinekModel.LAYER_LOCATION and a single texture.
 * Each frame it scales the model and its shadow by the entity's multiplier, and it adds one extra
 * rotation during a variant-0 cutscene.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SivriSinekRenderer extends MobRenderer<SivriSinekEntity, SivriSinekModel<SivriSinekEntity>> {
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/sivrisinek.png");

    public SivriSinekRenderer(EntityRendererProvider.Context context) {
        // 0.25 is the unscaled shadow radius, and m_7546_ multiplies it again every frame.
        super(context, new SivriSinekModel<>(context.m_174023_(SivriSinekModel.LAYER_LOCATION)), 0.25F);
    }

    @Override
    public ResourceLocation m_5478_(SivriSinekEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(SivriSinekEntity entity, PoseStack poseStack, float partialTickTime) {
        // The shadow radius is set before the scaled render proceeds. For example, scale = 2 gives a
        // radius of 0.5.
        float scale = entity.getScaleMultiplier();
        // Scales evenly on all three axes. Because the shadow field is reassigned on every call,
        // an entity with scale 1 drawn after a scaled one gets 0.25 back.
        poseStack.m_85841_(scale, scale, scale);
        this.f_114477_ = 0.25F * scale;
        super.m_7546_(entity, poseStack, partialTickTime);
    }

    @Override
    protected void m_7523_(SivriSinekEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
        // Applied after the base rotations, and only when a cutscene is running, an attached
        // player id other than -1 is set and the variant is 0.
        if (entity.isInCutscene() && entity.getAttachedPlayerId() != -1) {
            if (entity.getVariant() == 0) {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
            }
        }
    }

    @Override
    protected @Nullable RenderType m_7225_(SivriSinekEntity entity, boolean bodyVisible, boolean translucent, boolean appearsGlowing) {
        // Uses the same texture as m_5478_, so a texture change only needs to be made in TEXTURE.
        return RenderType.m_110473_(this.m_5478_(entity));
    }
}
