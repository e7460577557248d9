/*
 * Client-only renderer that draws HogriderEntity with the standard player model layer and one
 * fixed texture from the mod's namespace, passing a 0.5 shadow radius to the superclass.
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
public class HogriderRenderer extends HumanoidMobRenderer<HogriderEntity, PlayerModel<HogriderEntity>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/hogrider.png");

    public HogriderRenderer(EntityRendererProvider.Context context) {
        // The false flag builds the player model with non-slim arms.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(HogriderEntity entity) {
        // Every instance uses the same texture, whatever its state.
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(HogriderEntity entity) {
        return false;
    }
}
