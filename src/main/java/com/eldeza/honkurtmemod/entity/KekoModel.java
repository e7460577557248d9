/*
 * Client-only humanoid model typed to KekoEntity that passes its root part to the parent
 * unchanged.
 */
package com.eldeza.honkurtmemod.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class KekoModel extends HumanoidModel<KekoEntity> {
    public KekoModel(ModelPart root) {
        super(root);
    }
}
