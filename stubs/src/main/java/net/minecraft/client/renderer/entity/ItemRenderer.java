// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** Every stack drawn (empty stacks draw nothing). */
    public final List<ItemStack> standinDrawnItems = new ArrayList<>();
    public final List<ItemDisplayContext> standinDrawnContexts = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffer, Level level, int seed) {
        // Records the stack where the game would draw it; empty stacks are skipped in both.
        if (stack.m_41619_()) return;
        standinDrawnItems.add(stack);
        standinDrawnContexts.add(context);
        pose.standinMark("item " + context);
    }
}
