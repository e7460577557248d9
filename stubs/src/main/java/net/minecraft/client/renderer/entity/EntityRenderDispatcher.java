// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Builds each renderer from the provider the mod registered (on first use) and runs it for one entity. */
public class EntityRenderDispatcher {
    public final ItemRenderer standinItemRenderer = new ItemRenderer();
    public final BlockRenderDispatcher standinBlockRenderer = new BlockRenderDispatcher();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private EntityRendererProvider.Context context;
    private PlayerRenderer playerRenderer;
    /** The buffers of the last render (render types asked for). */
    public MultiBufferSource.StandinRecording standinLastBuffers;

    private EntityRendererProvider.Context context() {
        if (context == null) context = new EntityRendererProvider.Context(standinItemRenderer, standinBlockRenderer, new EntityModelSet());
        return context;
    }

    /** Players are drawn by the player renderer, not by a per-type provider. */
    public PlayerRenderer standinPlayerRenderer() {
        // Only the wide-armed renderer; the game keeps a slim one as well and picks by skin.
        if (playerRenderer == null) playerRenderer = new PlayerRenderer(context(), false);
        return playerRenderer;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> standinRenderer(EntityType<T> type) {
        EntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            EntityRendererProvider<T> provider = (EntityRendererProvider<T>) EntityRenderersEvent.RegisterRenderers.STANDIN_PROVIDERS.get(type);
            // Throws for an unregistered type; the game builds every renderer on resource reload,
            // not on first use.
            if (provider == null) throw new IllegalStateException("No entity renderer registered for " + type);
            r = provider.create(context());
            renderers.put(type, r);
        }
        return (EntityRenderer<T>) r;
    }

    /** One frame of one entity, as the level renderer would draw it; returns the pose stack it used (balanced, or this throws). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public PoseStack standinRender(Entity entity, float partialTick) {
        EntityRenderer r = entity instanceof AbstractClientPlayer ? standinPlayerRenderer() : standinRenderer((EntityType) entity.m_6095_());
        EntityRenderer.standinCheckTexture(r.m_5478_(entity));
        PoseStack pose = new PoseStack();
        standinLastBuffers = new MultiBufferSource.StandinRecording();
        float yaw = entity.f_19859_ + partialTick * (entity.m_146908_() - entity.f_19859_);
        // Always full brightness, where the game passes the light at the entity.
        r.m_7392_(entity, yaw, partialTick, pose, standinLastBuffers, 0xF000F0);
        if (pose.standinDepth() != 1) throw new IllegalStateException("Pose stack not balanced after rendering " + entity + " with " + r);
        return pose;
    }
}
