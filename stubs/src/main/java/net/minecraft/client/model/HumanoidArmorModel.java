// Stand-in for Minecraft's net.minecraft.client.model.HumanoidArmorModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidArmorModel<T extends net.minecraft.world.entity.LivingEntity> extends HumanoidModel<T> {
    public HumanoidArmorModel(ModelPart root) { super(root); }
}
