/*
 * Client-only renderer that draws the entity with a player-shaped humanoid model baked from
 * ModelLayers.f_171162_ and a 0.5 shadow. It uses a single texture for every instance, whatever
 * the entity's state.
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
public class Koylu21Renderer extends HumanoidMobRenderer<Koylu21Entity, PlayerModel<Koylu21Entity>> {

    /**
     * Texture path in the honkurtmemod namespace, returned unchanged by m_5478_.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/koylu_21.png");

    public Koylu21Renderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Koylu21Entity entity) {
        return TEXTURE;
    }
}
