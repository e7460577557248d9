/*
 * Draws a NoobEntity on the client with a PlayerModel built from a baked model layer, with
 * non-slim arms and a 0.5 shadow radius. The m_6512_ override returns true and m_5478_ returns the
 * one texture in NOOB_TEXTURE, both for every entity, so nothing varies per instance.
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
public class NoobRenderer extends HumanoidMobRenderer<NoobEntity, PlayerModel<NoobEntity>> {
    private static final ResourceLocation NOOB_TEXTURE = new ResourceLocation("honkurtmemod",
            "textures/entity/noob.png");

    public NoobRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    protected boolean m_6512_(NoobEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(NoobEntity entity) {
        return NOOB_TEXTURE;
    }
}
