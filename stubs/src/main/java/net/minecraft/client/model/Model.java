// Stand-in for Minecraft's net.minecraft.client.model.Model (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class Model {
    /** Plain: walks the parts (see ModelPart) and marks the pose stack with the model's class. */
    public abstract void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a);

    protected void standinMark(PoseStack pose) { pose.standinMark("model " + getClass().getName()); }
}
