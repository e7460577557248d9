/*
 * Builds and animates a cube model with a body, head, proboscis, two antennas, a two-part abdomen,
 * two flat wings and six two-segment legs. createBodyLayer describes the part tree and its 64×64
 * texture. The constructor looks up the same named parts from the baked root. m_6973_ writes
 * rotations and offsets into those parts every frame. When the entity is in a cutscene it picks
 * one of three fixed poses by variant. Otherwise the head follows the look angles and the body
 * either runs a flying wave animation or a grounded walk cycle. The part objects keep whatever the
 * last call wrote, so each branch sets every value it depends on.
 */
package com.eldeza.honkurtmemod.entity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SivriSinekModel<T extends SivriSinekEntity> extends HierarchicalModel<T> {
    /**
     * Layer key that the renderer passes to the baking context to get the root part for this
     * model.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("honkurtmemod", "sivrisinek"), "main");

    /**
     * Top of the part tree, handed back by m_142109_ to the base hierarchical model.
     */
    private final ModelPart root;
    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart proboscis;
    private final ModelPart leftAntenna;
    private final ModelPart rightAntenna;
    private final ModelPart abdomen;
    private final ModelPart abdomenTip;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart legFrontLeft;
    private final ModelPart legFrontRight;
    private final ModelPart legMidLeft;
    private final ModelPart legMidRight;
    private final ModelPart legBackLeft;
    private final ModelPart legBackRight;

    /**
     * Each name looked up here must match a name given to m_171599_ in createBodyLayer, under the
     * same parent. The six "lower" leg segments are not kept in fields, so they only move along
     * with their upper segment.
     */
    public SivriSinekModel(ModelPart root) {
        this.root = root;
        this.thorax = root.m_171324_("thorax");
        this.head = thorax.m_171324_("head");
        this.proboscis = head.m_171324_("proboscis");
        this.leftAntenna = head.m_171324_("left_antenna");
        this.rightAntenna = head.m_171324_("right_antenna");
        this.abdomen = thorax.m_171324_("abdomen");
        this.abdomenTip = abdomen.m_171324_("abdomen_tip");
        this.leftWing = thorax.m_171324_("left_wing");
        this.rightWing = thorax.m_171324_("right_wing");
        this.legFrontLeft = thorax.m_171324_("leg_front_left");
        this.legFrontRight = thorax.m_171324_("leg_front_right");
        this.legMidLeft = thorax.m_171324_("leg_mid_left");
        this.legMidRight = thorax.m_171324_("leg_mid_right");
        this.legBackLeft = thorax.m_171324_("leg_back_left");
        this.legBackRight = thorax.m_171324_("leg_back_right");
    }

    /**
     * Every part gets a texture offset, a box (corner x, y, z then size x, y, z) and a pose
     * (pivot, plus rotation in radians when given). Child pivots are relative to the parent's
     * pivot. For example, the head pivot z = -3 sits on the front face of the thorax box, which
     * spans z -3 to 3.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Every other part hangs under the thorax, so the y offset and rotations written to it in
        // m_6973_ move the whole body.
        PartDefinition thorax = partdefinition.m_171599_("thorax",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171481_(-2.0F, -2.0F, -3.0F, 4.0F, 4.0F, 6.0F),
                PartPose.m_171419_(0.0F, 19.0F, 0.0F));

        PartDefinition head = thorax.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 11).m_171481_(-1.5F, -1.5F, -3.0F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(0.0F, -0.5F, -3.0F));

        // The box runs 7 units toward -z, forward from the head's front face, and is tilted 0.35
        // rad about x.
        head.m_171599_("proboscis",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 18).m_171481_(-0.5F, -0.5F, -7.0F, 1.0F, 1.0F, 7.0F),
                PartPose.m_171423_(0.0F, 0.6F, -2.8F, 0.35F, 0.0F, 0.0F));

        // The two antennas mirror each other: x is ±0.8 and yaw is ∓0.35, with the same -0.3 pitch
        // that m_6973_ restores each frame.
        head.m_171599_("left_antenna",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 27).m_171481_(-0.5F, -0.5F, -5.0F, 1.0F, 1.0F, 5.0F),
                PartPose.m_171423_(-0.8F, -1.2F, -2.5F, -0.3F, -0.35F, 0.0F));

        head.m_171599_("right_antenna",
                CubeListBuilder.m_171558_()
                        .m_171514_(13, 27).m_171481_(-0.5F, -0.5F, -5.0F, 1.0F, 1.0F, 5.0F),
                PartPose.m_171423_(0.8F, -1.2F, -2.5F, -0.3F, 0.35F, 0.0F));

        // Pivot z = 3 is the back face of the thorax, and the box extends 7 units backward from
        // there.
        PartDefinition abdomen = thorax.m_171599_("abdomen",
                CubeListBuilder.m_171558_()
                        .m_171514_(21, 0).m_171481_(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 7.0F),
                PartPose.m_171423_(0.0F, -0.5F, 3.0F, -0.15F, 0.0F, 0.0F));

        // Pivot z = 7 is the far end of the abdomen box (0 to 7), so the tip continues the abdomen
        // and bends with it.
        abdomen.m_171599_("abdomen_tip",
                CubeListBuilder.m_171558_()
                        .m_171514_(21, 11).m_171481_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 5.0F),
                PartPose.m_171423_(0.0F, 0.0F, 7.0F, 0.1F, 0.0F, 0.0F));

        // Zero height makes each wing a flat plane. The left box spans x -6 to 0 from its pivot
        // and the right spans 0 to 6, so each wing hinges at the thorax edge and extends outward.
        thorax.m_171599_("left_wing",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 34).m_171481_(-6.0F, 0.0F, 0.0F, 6.0F, 0.0F, 10.0F),
                PartPose.m_171419_(-1.5F, -2.0F, -1.0F));

        thorax.m_171599_("right_wing",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 34).m_171481_(0.0F, 0.0F, 0.0F, 6.0F, 0.0F, 10.0F),
                PartPose.m_171419_(1.5F, -2.0F, -1.0F));

        PartDefinition legFrontLeft = thorax.m_171599_("leg_front_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 48).m_171481_(-4.0F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F),
                PartPose.m_171423_(-2.0F, 1.0F, -2.0F, 0.0F, 0.45F, 0.35F));
        // Pivot x = -4 is the outer end of the 4-long upper segment, so this 6-long segment hangs
        // down from the knee. The other legs follow the same pattern with 5-long upper segments.
        legFrontLeft.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(22, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F),
                PartPose.m_171423_(-4.0F, 0.0F, 0.0F, -0.2F, 0.0F, -0.55F));

        // Mirror of the front left leg: the box and pivots flip x, and the yaw and roll signs
        // flip.
        PartDefinition legFrontRight = thorax.m_171599_("leg_front_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(11, 48).m_171481_(0.0F, -0.5F, -0.5F, 4.0F, 1.0F, 1.0F),
                PartPose.m_171423_(2.0F, 1.0F, -2.0F, 0.0F, -0.45F, -0.35F));
        legFrontRight.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(27, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F),
                PartPose.m_171423_(4.0F, 0.0F, 0.0F, -0.2F, 0.0F, 0.55F));

        PartDefinition legMidLeft = thorax.m_171599_("leg_mid_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 56).m_171481_(-5.0F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.m_171423_(-2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.3F));
        legMidLeft.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(32, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 7.0F, 1.0F),
                PartPose.m_171423_(-5.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.5F));

        PartDefinition legMidRight = thorax.m_171599_("leg_mid_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(13, 56).m_171481_(0.0F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.m_171423_(2.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.3F));
        legMidRight.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(37, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 7.0F, 1.0F),
                PartPose.m_171423_(5.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F));

        // The back legs also get a 0.35 pitch, which matches the base value m_6973_ uses for them
        // in its grounded, flying and some cutscene poses.
        PartDefinition legBackLeft = thorax.m_171599_("leg_back_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(26, 56).m_171481_(-5.0F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.m_171423_(-2.0F, 1.0F, 2.0F, 0.35F, -0.6F, 0.4F));
        legBackLeft.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(42, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 8.0F, 1.0F),
                PartPose.m_171423_(-5.0F, 0.0F, 0.0F, 0.45F, 0.0F, -0.45F));

        PartDefinition legBackRight = thorax.m_171599_("leg_back_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(39, 56).m_171481_(0.0F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.m_171423_(2.0F, 1.0F, 2.0F, 0.35F, 0.6F, -0.4F));
        legBackRight.m_171599_("lower",
                CubeListBuilder.m_171558_()
                        .m_171514_(47, 48).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 8.0F, 1.0F),
                PartPose.m_171423_(5.0F, 0.0F, 0.0F, 0.45F, 0.0F, 0.45F));

        // The texture offsets above must fit within this 64×64 texture size.
        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Every mosquito shares this model, so the antennas go back to their rest pitch first; only
        // the flying pose moves them.
        leftAntenna.f_104203_ = -0.30F;
        rightAntenna.f_104203_ = -0.30F;
        // Each cutscene branch ends in return, so head tracking and the flying and walking
        // animations never run during a cutscene.
        if (entity.isInCutscene()) {
            // Variant 0 keeps the thorax at y 19 with a level head and pitches the front legs
            // 0.15.
            if (entity.getVariant() == 0) {
                thorax.f_104201_ = 19.0F;
                thorax.f_104203_ = 0.0F;
                thorax.f_104205_ = 0.0F;
                head.f_104203_ = 0.0F;
                head.f_104204_ = 0.0F;
                leftWing.f_104205_ = 0.05F;
                leftWing.f_104204_ = -0.35F;
                rightWing.f_104205_ = -0.05F;
                rightWing.f_104204_ = 0.35F;
                abdomen.f_104203_ = -0.1F;
                abdomenTip.f_104203_ = 0.05F;
                legFrontLeft.f_104203_ = 0.15F;
                legFrontRight.f_104203_ = 0.15F;
                legMidLeft.f_104203_ = 0.0F;
                legMidRight.f_104203_ = 0.0F;
                legBackLeft.f_104203_ = 0.25F;
                legBackRight.f_104203_ = 0.25F;
                return;
            }

            // Variant 3 tilts the thorax 0.05 and pitches the head down 0.3 instead.
            if (entity.getVariant() == 3) {
                thorax.f_104201_ = 19.0F;
                thorax.f_104203_ = 0.05F;
                thorax.f_104205_ = 0.0F;
                head.f_104204_ = 0.0F;
                head.f_104203_ = 0.3F;
                leftWing.f_104205_ = 0.05F;
                leftWing.f_104204_ = -0.35F;
                rightWing.f_104205_ = -0.05F;
                rightWing.f_104204_ = 0.35F;
                abdomen.f_104203_ = -0.1F;
                abdomenTip.f_104203_ = 0.05F;
                legFrontLeft.f_104203_ = 0.0F;
                legFrontRight.f_104203_ = 0.0F;
                legMidLeft.f_104203_ = 0.0F;
                legMidRight.f_104203_ = 0.0F;
                legBackLeft.f_104203_ = 0.35F;
                legBackRight.f_104203_ = 0.35F;
                return;
            }

            // Any other variant lowers the thorax to 20 and pitches the head -0.35.
            thorax.f_104201_ = 20.0F;
            thorax.f_104203_ = 0.0F;
            thorax.f_104205_ = 0.0F;
            head.f_104204_ = 0.0F;
            head.f_104203_ = -0.35F;
            leftWing.f_104205_ = 0.05F;
            leftWing.f_104204_ = -0.35F;
            rightWing.f_104205_ = -0.05F;
            rightWing.f_104204_ = 0.35F;
            abdomen.f_104203_ = -0.1F;
            abdomenTip.f_104203_ = 0.05F;
            legFrontLeft.f_104203_ = 0.0F;
            legFrontRight.f_104203_ = 0.0F;
            legMidLeft.f_104203_ = 0.0F;
            legMidRight.f_104203_ = 0.0F;
            legBackLeft.f_104203_ = 0.35F;
            legBackRight.f_104203_ = 0.35F;
            return;
        }

        // Converts degrees to radians and damps the result by 0.7. For example, netHeadYaw = 30°
        // gives 0.5236 × 0.7 ≈ 0.367 rad.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) * 0.7F;
        head.f_104203_ = headPitch * ((float) Math.PI / 180F) * 0.7F;

        boolean isFlying = !entity.m_20096_();
        if (isFlying) {
            float flapSpeed = 2.4F;
            // With a speed of 2.4 rad per tick, one flap takes 2π / 2.4 ≈ 2.6 ticks. The roll
            // swings ±0.85 rad, mirrored between the two wings.
            float wingAngle = Mth.m_14089_(ageInTicks * flapSpeed) * 0.85F;
            leftWing.f_104205_ = wingAngle;
            rightWing.f_104205_ = -wingAngle;
            // The yaw uses the same phase as the roll but with sine, so it lags a quarter cycle
            // behind. Left yaw stays in [-0.4, 0] and right yaw in [0, 0.4].
            leftWing.f_104204_ = -0.20F + Mth.m_14031_(ageInTicks * flapSpeed) * 0.20F;
            rightWing.f_104204_ = 0.20F - Mth.m_14031_(ageInTicks * flapSpeed) * 0.20F;

            // The body bobs between y 17.5 and 20.5 with a period of about 18 ticks (2π / 0.35).
            // Pitch drifts between 0.09 and 0.21, and roll stays within ±0.04.
            thorax.f_104201_ = 19.0F + Mth.m_14031_(ageInTicks * 0.35F) * 1.5F;
            thorax.f_104203_ = 0.15F + Mth.m_14031_(ageInTicks * 0.18F) * 0.06F;
            thorax.f_104205_ = Mth.m_14031_(ageInTicks * 0.25F) * 0.04F;

            // The abdomen pitch ranges from -0.27 to -0.03. The tip ranges from 0 to 0.20 and uses
            // cosine, so it moves a quarter cycle apart from the abdomen.
            abdomen.f_104203_ = -0.15F + Mth.m_14031_(ageInTicks * 0.22F) * 0.12F;
            abdomenTip.f_104203_ = 0.10F + Mth.m_14089_(ageInTicks * 0.22F) * 0.10F;

            // Both antennas swing between -0.45 and -0.15 around the rest value. Sine on one side
            // and cosine on the other keeps them out of step.
            leftAntenna.f_104203_ = -0.30F + Mth.m_14031_(ageInTicks * 0.4F) * 0.15F;
            rightAntenna.f_104203_ = -0.30F + Mth.m_14089_(ageInTicks * 0.4F) * 0.15F;

            // The leg drift period is about 42 ticks (2π / 0.15). Sine and cosine alternate across
            // the pairs so neighbouring legs don't move together.
            legFrontLeft.f_104203_ = 0.0F + Mth.m_14031_(ageInTicks * 0.15F) * 0.12F;
            legFrontRight.f_104203_ = 0.0F + Mth.m_14089_(ageInTicks * 0.15F) * 0.12F;
            legMidLeft.f_104203_ = 0.0F + Mth.m_14089_(ageInTicks * 0.15F) * 0.10F;
            legMidRight.f_104203_ = 0.0F + Mth.m_14031_(ageInTicks * 0.15F) * 0.10F;
            legBackLeft.f_104203_ = 0.35F + Mth.m_14031_(ageInTicks * 0.15F) * 0.18F;
            legBackRight.f_104203_ = 0.35F + Mth.m_14089_(ageInTicks * 0.15F) * 0.18F;
        } else {
            // The grounded pose does not touch the head or the antennas (both set above).
            thorax.f_104201_ = 20.0F;
            thorax.f_104203_ = 0.0F;
            thorax.f_104205_ = 0.0F;
            leftWing.f_104205_ = 0.05F;
            leftWing.f_104204_ = -0.35F;
            rightWing.f_104205_ = -0.05F;
            rightWing.f_104204_ = 0.35F;

            abdomen.f_104203_ = -0.1F;
            abdomenTip.f_104203_ = 0.05F;

            // Front left and mid right swing in phase, while front right and mid left swing
            // opposite. For example, with limbSwingAmount = 1 and cosine = 1 they get 0.5, -0.5,
            // -0.5 and 0.5. When standing still (amount 0) they are all 0.
            legFrontLeft.f_104203_ = Mth.m_14089_(limbSwing * 1.5F) * 0.5F * limbSwingAmount;
            legFrontRight.f_104203_ = -Mth.m_14089_(limbSwing * 1.5F) * 0.5F * limbSwingAmount;
            legMidLeft.f_104203_ = -Mth.m_14089_(limbSwing * 1.5F) * 0.5F * limbSwingAmount;
            legMidRight.f_104203_ = Mth.m_14089_(limbSwing * 1.5F) * 0.5F * limbSwingAmount;
            // The back legs swing ±0.4 × amount around 0.35 and in opposite directions. With
            // amount = 1 and cosine = 1 the left is 0.75 and the right is -0.05.
            legBackLeft.f_104203_ = 0.35F + Mth.m_14089_(limbSwing * 1.5F) * 0.4F * limbSwingAmount;
            legBackRight.f_104203_ = 0.35F - Mth.m_14089_(limbSwing * 1.5F) * 0.4F * limbSwingAmount;
        }
    }
}
