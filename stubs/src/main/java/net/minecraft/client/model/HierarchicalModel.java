// Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;

public abstract class HierarchicalModel<E extends net.minecraft.world.entity.Entity> extends EntityModel<E> {
    public abstract ModelPart m_142109_();

    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        standinMark(pose);
        m_142109_().m_104301_(pose, out, light, overlay, r, g, b, a);
    }
}
