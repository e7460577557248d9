/*
 * Client-only renderer that draws every Keko as a humanoid built from a baked vanilla model layer,
 * with a 0.5 shadow. An item-in-hand layer shows the held MUTFAK_BICAGI.
 */
package com.eldeza.honkurtmemod.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class KekoRenderer extends HumanoidMobRenderer<KekoEntity, HumanoidModel<KekoEntity>> {

    /**
     * One fixed texture, so hired and unhired Kekos look the same apart from the name shown.
     */
    private static final ResourceLocation KEKO_TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/keko.png");

    public KekoRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }
    @Override
    public ResourceLocation m_5478_(KekoEntity entity) {
        return KEKO_TEXTURE;
    }
}
