// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack (plain, for running the mod without the game; not the real class).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /** One level of the stack: the matrix plus the product of the scale factors (x, y, z) applied. */
    public static final class Pose {
        public final Matrix4f pose;
        final float[] scale;
        Pose(Matrix4f pose, float[] scale) { this.pose = pose; this.scale = scale; }
    }
    /** What was drawn with this stack (model, block, item) and the x scale product at that moment. */
    public record StandinMark(String what, float scale, Matrix4f pose) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    /** Every rotation applied through m_252781_, in order (never popped). */
    public final List<Quaternionf> standinRotations = new ArrayList<>();
    public final List<StandinMark> standinMarks = new ArrayList<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f(), new float[] {1, 1, 1})); }

    public void m_85836_() { Pose p = stack.getLast(); stack.addLast(new Pose(new Matrix4f(p.pose), p.scale.clone())); }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped more than pushed");
        stack.removeLast();
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    /**
     * Only the pose matrix is scaled here; the real PoseStack also updates each level's normal
     * matrix.
     */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        p.scale[0] *= x; p.scale[1] *= y; p.scale[2] *= z;
    }

    public void m_252781_(Quaternionf q) {
        stack.getLast().pose.rotate(q);
        standinRotations.add(new Quaternionf(q));
    }

    /** Product of the x scale factors applied at the current level. */
    public float standinScale() { return stack.getLast().scale[0]; }

    public float[] standinScaleXYZ() { return stack.getLast().scale.clone(); }

    public int standinDepth() { return stack.size(); }

    public Quaternionf standinLastRotation() { return standinRotations.isEmpty() ? null : standinRotations.get(standinRotations.size() - 1); }

    public void standinMark(String what) { standinMarks.add(new StandinMark(what, standinScale(), new Matrix4f(stack.getLast().pose))); }
}
