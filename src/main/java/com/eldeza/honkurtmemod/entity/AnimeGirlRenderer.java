/*
 * Client-side renderer that draws AnimeGirlEntity with a PlayerModel and a 0.5 shadow, choosing
 * one of seven textures from the entity's synced skin index. Its m_6512_ returns false for every
 * entity.
 */
package com.eldeza.honkurtmemod.entity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AnimeGirlRenderer extends HumanoidMobRenderer<AnimeGirlEntity, PlayerModel<AnimeGirlEntity>> {
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[] {
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_0.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_1.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_2.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_3.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_4.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_5.png"),
            new ResourceLocation("honkurtmemod", "textures/entity/anime_girl_6.png")
    };

    public AnimeGirlRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(AnimeGirlEntity entity) {
        // Bounds are 0 and TEXTURES.length - 1 (6 here), so they follow the array length; adding a
        // texture raises this bound, but setSkinType in the entity still passes 6.
        int skinType = Mth.m_14045_(entity.getSkinType(), 0, TEXTURES.length - 1);
        return TEXTURES[skinType];
    }

    @Override
    protected boolean m_6512_(AnimeGirlEntity entity) {
        return false;
    }
}
