/*
 * A client-only renderer that draws the projectile as the block model of Blocks.f_50502_. The
 * model is raised 0.25, tumbled about two axes at angles grown from the entity's tick count, and
 * shrunk to 0.55. After that the superclass renders whatever it adds.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FartProjectileRenderer extends EntityRenderer<FartProjectileEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public FartProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.25f;
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(FartProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // The angle grows by 24 per tick plus the partial tick. For example, tick 10 with partial
        // 0.5 gives 252, and the second axis turns at 0.7 of that, 176.4.
        float spin = (entity.f_19797_ + partialTicks) * 24f;
        poseStack.m_85837_(0, 0.25, 0);
        // flail spin
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.7f));
        poseStack.m_85841_(0.55f, 0.55f, 0.55f);
        // A block model spans 0 to 1 on each axis, so shifting by -0.5 after scaling centres it on
        // the rotation point instead of spinning it about a corner.
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        blockRenderer.m_110912_(Blocks.f_50502_.m_49966_(), poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        // The pose is popped before the superclass call so that call draws with the unrotated
        // pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FartProjectileEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
