// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.ItemInHandLayer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemInHandLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T> & net.minecraft.client.model.ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer itemInHandRenderer) {
        super(parent);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    /** Draws the main-hand item in the right hand and the off-hand item in the left (no arm placement). */
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The main hand is always the right one; the game follows the entity's main arm.
        itemInHandRenderer.standinRenderItem(entity, entity.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, pose, buffer, packedLight);
        itemInHandRenderer.standinRenderItem(entity, entity.m_6844_(EquipmentSlot.OFFHAND), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, pose, buffer, packedLight);
    }
}
