/*
 * Client-only renderer that draws a TntBombEntity as the default block state of Blocks.f_50077_.
 * It swells the block during the last ten fuse steps, smoothed by partialTicks, and switches a
 * tinted overlay on and off every five fuse ticks. Both effects come from getFuse, so the look
 * follows the synced fuse value.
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
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TntBombRenderer extends EntityRenderer<TntBombEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public TntBombRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(TntBombEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.5D, 0.0D);
        int fuse = entity.getFuse();
        // Swell up during the last ticks before exploding
        if (fuse - partialTicks + 1.0F < 10.0F) {
            float progress = 1.0F - (fuse - partialTicks + 1.0F) / 10.0F;
            progress = Mth.m_14036_(progress, 0.0F, 1.0F);
            progress *= progress;
            progress *= progress;
            float scale = 1.0F + progress * 0.3F;
            poseStack.m_85841_(scale, scale, scale);
        }

        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        poseStack.m_85837_(-0.5D, -0.5D, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        // Flash white every few ticks
        int overlay = OverlayTexture.f_118083_;
        // Integer division groups the fuse into runs of five. Values 0–4, 10–14, 20–24 and 30–34
        // get the tinted overlay, and the runs in between keep OverlayTexture.f_118083_.
        if ((fuse / 5) % 2 == 0) {
            overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(1.0F), 10);
        }

        this.blockRenderer.m_110912_(Blocks.f_50077_.m_49966_(), poseStack, buffer, packedLight, overlay);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TntBombEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
