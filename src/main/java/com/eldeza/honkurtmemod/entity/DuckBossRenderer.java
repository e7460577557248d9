/*
 * Draws DuckBossEntity on the client with a player-shaped model baked from ModelLayers.f_171162_
 * and a single fixed texture, with 0.5F passed as the shadow size. m_6512_ answers true for every
 * entity, and m_5478_ returns the same texture whatever the entity's state.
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
public class DuckBossRenderer extends HumanoidMobRenderer<DuckBossEntity, PlayerModel<DuckBossEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/duck.png");

    public DuckBossRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    protected boolean m_6512_(DuckBossEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(DuckBossEntity entity) {
        return TEXTURE;
    }
}
