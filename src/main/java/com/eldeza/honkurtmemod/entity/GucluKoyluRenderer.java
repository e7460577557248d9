/*
 * Draws the mob with a player-shaped model baked from a standard player model layer and one fixed
 * texture, the same in NPC and boss mode. The overridden name check passes for every entity.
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
public class GucluKoyluRenderer extends HumanoidMobRenderer<GucluKoyluEntity, PlayerModel<GucluKoyluEntity>> {
    private static final ResourceLocation GUCLU_KOYLU_TEXTURE = new ResourceLocation("honkurtmemod",
            "textures/entity/guclu_koylu.png");

    public GucluKoyluRenderer(EntityRendererProvider.Context context) {
        // False selects the regular-arm player model; 0.5 is the shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    protected boolean m_6512_(GucluKoyluEntity entity) {
        return true;
    }

    /**
     * One texture for every entity, whatever its mode.
     */
    @Override
    public ResourceLocation m_5478_(GucluKoyluEntity entity) {
        return GUCLU_KOYLU_TEXTURE;
    }
}
