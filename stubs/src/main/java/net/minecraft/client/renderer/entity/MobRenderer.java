// Stand-in for Minecraft's net.minecraft.client.renderer.entity.MobRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

/**
 * Adds no leash drawing, which the game's mob renderer does after the body.
 */
public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) { super(context, model, shadowRadius); }
}
