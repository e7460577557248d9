// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    /** Number of boxes baked into this part (boxes themselves are not kept: nothing is drawn). */
    public final int standinCubes;
    public final Map<String, ModelPart> standinChildren;
    private final PartPose initial;
    /** How often this part was drawn. */
    public int standinRenders;

    public ModelPart(int cubes, Map<String, ModelPart> children, PartPose pose) {
        this.standinCubes = cubes; this.standinChildren = children; this.initial = pose;
        standinResetPose();
    }

    public ModelPart m_171324_(String name) {
        ModelPart p = standinChildren.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    /** Back to the pose it was baked with. */
    public void standinResetPose() {
        f_104200_ = initial.x; f_104201_ = initial.y; f_104202_ = initial.z;
        f_104203_ = initial.xRot; f_104204_ = initial.yRot; f_104205_ = initial.zRot;
    }

    public void standinCopyFrom(ModelPart o) {
        f_104200_ = o.f_104200_; f_104201_ = o.f_104201_; f_104202_ = o.f_104202_;
        f_104203_ = o.f_104203_; f_104204_ = o.f_104204_; f_104205_ = o.f_104205_;
    }

    /** Moves the pose to this part's pivot (pixels are 1/16 block) and turns it by the part's angles. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104205_ != 0) pose.m_252781_(Axis.f_252403_.m_252961_(f_104205_));
        if (f_104204_ != 0) pose.m_252781_(Axis.f_252436_.m_252961_(f_104204_));
        if (f_104203_ != 0) pose.m_252781_(Axis.f_252529_.m_252961_(f_104203_));
    }

    /** Plain: walks the part tree with the pose transforms, counting draws instead of drawing. */
    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        // Always walks the whole tree; vanilla skips parts marked invisible, a flag this stub
        // lacks.
        pose.m_85836_();
        m_104299_(pose);
        standinRenders++;
        for (ModelPart c : standinChildren.values()) c.m_104301_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
