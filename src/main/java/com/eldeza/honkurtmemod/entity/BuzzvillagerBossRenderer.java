/*
 * Client-only renderer that draws the boss with a player-shaped model and one fixed texture.
 * Before each frame it sets the model's arm pose so the held item shows.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BuzzvillagerBossRenderer extends HumanoidMobRenderer<BuzzvillagerBossEntity, PlayerModel<BuzzvillagerBossEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/buzz_villager.png");

    public BuzzvillagerBossRenderer(EntityRendererProvider.Context context) {
        // Use the player (Steve) model
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }
    
    @Override
    public void m_7392_(BuzzvillagerBossEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The renderer owns a single model instance that every boss it draws shares, so the pose
        // is set again before each render call.
        this.f_115290_.f_102816_ = HumanoidModel.ArmPose.ITEM;
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    protected boolean m_6512_(BuzzvillagerBossEntity pEntity) {
        // Returns true for every boss entity, without any condition.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(BuzzvillagerBossEntity entity) {
        return TEXTURE;
    }
}
