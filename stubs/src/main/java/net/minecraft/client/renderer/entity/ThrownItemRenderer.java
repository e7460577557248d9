// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ThrownItemRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity & net.minecraft.world.entity.projectile.ItemSupplier> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    /** Draws the item the entity supplies, as a dropped item would be. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Always draws and never faces the camera; the game skips its first ticks near the camera.
        pose.m_85836_();
        itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_, pose, buffer, entity.m_9236_(), entity.m_19879_());
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    public ResourceLocation m_5478_(T entity) { return TextureAtlas.f_118259_; }
}
