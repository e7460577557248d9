/*
 * Client-side renderer that draws ArabBossEntity with a PlayerModel, a 0.5 shadow and one fixed
 * texture; unlike AnimeGirlRenderer, its m_6512_ returns true for every entity.
 */
package com.eldeza.honkurtmemod.entity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ArabBossRenderer extends HumanoidMobRenderer<ArabBossEntity, PlayerModel<ArabBossEntity>> {

    /**
     * m_5478_ returns this one texture for every ArabBossEntity, so this renderer reads no
     * per-entity state.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/arab.png");

    public ArabBossRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    protected boolean m_6512_(ArabBossEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(ArabBossEntity entity) {
        return TEXTURE;
    }
}
