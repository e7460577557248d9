/*
 * Client-only renderer that draws every StinkyFeetEntity with a PlayerModel built from
 * ModelLayers.f_171162_ and one fixed texture.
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
public class StinkyFeetRenderer extends HumanoidMobRenderer<StinkyFeetEntity, PlayerModel<StinkyFeetEntity>> {
    /**
     * Lives in the honkurtmemod namespace under textures/entity and is shared by every instance.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("honkurtmemod", "textures/entity/stinky_feet.png");

    public StinkyFeetRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    protected boolean m_6512_(StinkyFeetEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(StinkyFeetEntity entity) {
        return TEXTURE;
    }
}
