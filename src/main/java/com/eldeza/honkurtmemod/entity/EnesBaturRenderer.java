/*
 * Client-only renderer that draws the performer mob with the standard player model and one fixed
 * texture from the mod's namespace, with a shadow radius of 0.5.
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
public class EnesBaturRenderer extends HumanoidMobRenderer<EnesBaturEntity, PlayerModel<EnesBaturEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/enes_batur.png");

    public EnesBaturRenderer(EntityRendererProvider.Context context) {
        // Standard PlayerModel without slim arms
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    /**
     * Returns the same texture for every instance, so the singing state does not change how the
     * mob looks.
     */
    @Override
    public ResourceLocation m_5478_(EnesBaturEntity entity) { return TEXTURE; }
}
