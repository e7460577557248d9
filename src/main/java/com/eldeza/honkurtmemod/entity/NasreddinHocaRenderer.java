/*
 * Draws the NasreddinHocaEntity with a player model and one fixed texture, on the client only.
 * While the entity rides, both render hooks recompute the vehicle's yaw interpolated by
 * partialTicks. The first writes that yaw into the entity's head rotation and levels its pitch
 * before the normal render; the second passes it as the body rotation. The rider therefore faces
 * the way the donkey is heading, matching the yaw pairs driveDonkey keeps in step.
 */
package com.eldeza.honkurtmemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class NasreddinHocaRenderer extends HumanoidMobRenderer<NasreddinHocaEntity, PlayerModel<NasreddinHocaEntity>> {

    private static final ResourceLocation NASREDDIN_HOCA_TEXTURE = new ResourceLocation(
            "honkurtmemod",
            "textures/entity/nasreddin_hoca.png"
    );

    public NasreddinHocaRenderer(EntityRendererProvider.Context context) {
        super(
                context,
                new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false),
                0.5f
        );
    }

    @Override
    public void m_7392_(
            NasreddinHocaEntity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // While riding, align the rider's head with the vehicle and keep the pitch level
        if (entity.m_20159_() && entity.m_20202_() != null) {
            Entity vehicle = entity.m_20202_();
            // Living vehicles blend f_20884_ to f_20883_; any other vehicle blends f_19859_ to its
            // current yaw.
            float vehicleYaw = vehicle instanceof LivingEntity livingVehicle
                    ? Mth.m_14189_(partialTicks, livingVehicle.f_20884_, livingVehicle.f_20883_)
                    : Mth.m_14189_(partialTicks, vehicle.f_19859_, vehicle.m_146908_());

            // This writes into the entity's state during rendering and must run before super so
            // the model pose reads the new values.
            entity.m_5616_(vehicleYaw);
            entity.f_20886_ = vehicleYaw;
            entity.m_146926_(0.0f);
            entity.f_19860_ = 0.0f;
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    protected void m_7523_(
            NasreddinHocaEntity entity,
            PoseStack poseStack,
            float ageInTicks,
            float rotationYaw,
            float partialTicks
    ) {
        if (entity.m_20159_() && entity.m_20202_() != null) {
            Entity vehicle = entity.m_20202_();
            float vehicleYaw = vehicle instanceof LivingEntity livingVehicle
                    ? Mth.m_14189_(partialTicks, livingVehicle.f_20884_, livingVehicle.f_20883_)
                    : Mth.m_14189_(partialTicks, vehicle.f_19859_, vehicle.m_146908_());

            // Adds 180 and wraps the result; for example a vehicle yaw of 170 gives 350, which
            // wraps to -10.
            rotationYaw = Mth.m_14177_(vehicleYaw + 180.0F);
        }

        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    protected boolean m_6512_(NasreddinHocaEntity entity) {
        // Returns true for every entity, so this check never hides the name.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(NasreddinHocaEntity entity) {
        return NASREDDIN_HOCA_TEXTURE;
    }
}
