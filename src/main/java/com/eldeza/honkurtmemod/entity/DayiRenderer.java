/*
 * Draws the mob client-side with the player model, the armor layer and one fixed texture. It reads
 * the synced vomit phase in two places: the model's animation override adds poses on top of the
 * vanilla arm and leg movement, and the rotation override tilts the whole body. Phase 0 leaves
 * both untouched, so normal walking shows.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DayiRenderer extends HumanoidMobRenderer<DayiEntity, PlayerModel<DayiEntity>> {
    /**
     * Single texture under the mod's namespace, returned for every instance.
     */
    private static final ResourceLocation DAYI_TEXTURE =
            new ResourceLocation("honkurtmemod", "textures/entity/dayi.png");

    public DayiRenderer(EntityRendererProvider.Context context) {
        // player model (not slim), shadow radius 0.5
        super(context,
                new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false) {
                    @Override
                    public void m_6973_(DayiEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
                        // grabs vanilla leg/arm animations
                        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

                        // read from SynchedEntityData so all clients see correct pose
                        int phase = entity.getVomitPhase();

                        // Angles are in radians: 0.55 is about 31 degrees and -0.45 about -26;
                        // each pair of parts gets the same value so layered parts stay together.
                        if (phase == 1) {
                            // head bowed, arms slightly forward (vomit wind-up)
                            this.f_102808_.f_104203_ = 0.55F;
                            this.f_102809_.f_104203_ = 0.55F;
                            this.f_102811_.f_104203_ = -0.45F;
                            this.f_102812_.f_104203_ = -0.45F;
                            this.f_103375_.f_104203_ = -0.45F;
                            this.f_103374_.f_104203_ = -0.45F;
                        } else if (phase == 2) {
                            // head back, arms up, vomiting
                            this.f_102808_.f_104203_  = -0.45F;
                            this.f_102809_.f_104203_ = -0.45F;
                            // -2.35 radians is about 135 degrees, raising the arms well above the
                            // head.
                            this.f_102811_.f_104203_ = -2.35F;
                            this.f_102812_.f_104203_ = -2.35F;
                            
                            // zRot +0.25 and -0.25 rad outward flare for raising geometry.
                            this.f_102811_.f_104205_ = 0.25F;
                            this.f_102812_.f_104205_ = -0.25F;
                            
                            this.f_103375_.f_104203_ = -2.35F;
                            this.f_103374_.f_104203_ = -2.35F;
                            
                            this.f_103375_.f_104205_ = 0.25F;
                            this.f_103374_.f_104205_ = -0.25F;
                        }
                        // phase 0: vanilla walk/swing, do nothing
                    }
                }, 0.5F);
        // Two armor models, one per armor layer, let the boss's equipped armor render on the body.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    protected void m_7523_(DayiEntity entity, PoseStack poseStack, float ageInTicks,
                           float rotationYaw, float partialTicks) {
        // The lean is applied after the base rotation, so it tilts the already turned body.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);

        int phase = entity.getVomitPhase();
        // Degrees here, unlike the model's radians: -22 during wind-up, +15 while vomiting.
        if (phase == 1) {
            // lean the body during the wind-up
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-22.0f));
        } else if (phase == 2) {
            // lean the other way while vomiting
            poseStack.m_252781_(Axis.f_252529_.m_252977_(+15.0f));
        }
    }

    // always show the name tag
    @Override
    protected boolean m_6512_(DayiEntity entity) {
        return true;
    }

    // every Dayi uses the same fixed texture
    @Override
    public ResourceLocation m_5478_(DayiEntity entity) {
        return DAYI_TEXTURE;
    }
}
