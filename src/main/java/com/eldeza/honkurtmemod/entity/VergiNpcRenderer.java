/*
 * Draws the NPC with the player model, a texture chosen by its synced skin index, and a name tag
 * that is always shown. The index is clamped again here, so any value coming from the entity maps
 * to one of the four textures.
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
public class VergiNpcRenderer extends HumanoidMobRenderer<VergiNpcEntity, PlayerModel<VergiNpcEntity>> {

    /**
     * Order must match the entity's skin indices 0 to 3, since the index selects the texture by
     * position.
     */
    private static final ResourceLocation[] TEXTURES = {
            new ResourceLocation("honkurtmemod", "textures/entity/gigachad.png"),    // 0 Gigachad
            new ResourceLocation("honkurtmemod", "textures/entity/girl2.png"),       // 1 Pelin
            new ResourceLocation("honkurtmemod", "textures/entity/hogrider.png"),    // 2 Hog Rider
            new ResourceLocation("honkurtmemod", "textures/entity/stinky_feet.png") // 3 Ayakçı
    };

    public VergiNpcRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    // NPC name always visible
    @Override
    protected boolean m_6512_(VergiNpcEntity entity) {
        return true;
    }

    @Override
    public ResourceLocation m_5478_(VergiNpcEntity entity) {
        // A value of 9 picks the last texture and -1 the first, so the array is never indexed out
        // of range.
        int idx = Mth.m_14045_(entity.getSkinType(), 0, TEXTURES.length - 1);
        return TEXTURES[idx];
    }
}
