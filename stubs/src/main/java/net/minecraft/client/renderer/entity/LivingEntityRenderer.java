// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    public final List<RenderLayer<T, M>> standinLayers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return standinLayers.add(layer); }

    public M m_7200_() { return f_115290_; }

    /** Plain frame: the model's riding flag from the passenger state, rotations and scale hooks, model pose and draw,
     *  then each layer (no walk animation: limb swing 0). */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // No RenderLivingEvent Pre or Post is posted here, unlike the Forge-patched game class.
        pose.m_85836_();
        f_115290_.f_102609_ = entity.m_20159_();
        float bodyYaw = lerp(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = lerp(partialTick, entity.f_20886_, entity.f_20885_);
        float pitch = lerp(partialTick, entity.f_19860_, entity.m_146909_());
        float age = m_6930_(entity, partialTick);
        m_7523_(entity, pose, age, bodyYaw, partialTick);
        m_7546_(entity, pose, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, headYaw - bodyYaw, pitch);
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) {
            standinCheckTexture(type.standinTexture);
            f_115290_.m_7695_(pose, buffer.m_6299_(type), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        for (RenderLayer<T, M> layer : standinLayers)
            layer.m_6494_(pose, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, age, headYaw - bodyYaw, pitch);
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /** Age in ticks passed to the model (the "bob"). */
    protected float m_6930_(T entity, float partialTick) { return entity.f_19797_ + partialTick; }

    /** Plain: turns the body to face its yaw. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float rotationYaw, float partialTick) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return RenderType.m_110473_(m_5478_(entity));
    }

    static float lerp(float t, float a, float b) { return a + t * (b - a); }
}
