// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    public static class Context {
        private final ItemRenderer itemRenderer;
        private final BlockRenderDispatcher blockRenderer;
        private final ItemInHandRenderer itemInHandRenderer;
        private final ModelManager modelManager = new ModelManager();
        private final EntityModelSet modelSet;

        /**
         * Builds its own item-in-hand renderer, where the game's context is handed the client's
         * one.
         */
        public Context(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer, EntityModelSet modelSet) {
            this.itemRenderer = itemRenderer;
            this.blockRenderer = blockRenderer;
            this.itemInHandRenderer = new ItemInHandRenderer(itemRenderer);
            this.modelSet = modelSet;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) { return modelSet.standinBakeLayer(layer); }

        public ItemRenderer m_174025_() { return itemRenderer; }

        public BlockRenderDispatcher m_234597_() { return blockRenderer; }

        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; }

        public ModelManager m_266367_() { return modelManager; }
    }
}
