// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** What the mod registered; the renderer dispatcher builds its renderers from these. */
        public static final Map<EntityType<?>, EntityRendererProvider<?>> STANDIN_PROVIDERS = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            STANDIN_PROVIDERS.put(type, provider);
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> STANDIN_LAYERS = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            STANDIN_LAYERS.put(layer, definition);
        }
    }
}
