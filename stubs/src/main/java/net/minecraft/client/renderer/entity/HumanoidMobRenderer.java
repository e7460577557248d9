// Stand-in for Minecraft's net.minecraft.client.renderer.entity.HumanoidMobRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;

public abstract class HumanoidMobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.HumanoidModel<T>> extends MobRenderer<T, M> {
    /** Held items are drawn by an item-in-hand layer every humanoid mob renderer has. */
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
        // Only this layer; the game's humanoid mob renderer also adds head and elytra layers.
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }
}
