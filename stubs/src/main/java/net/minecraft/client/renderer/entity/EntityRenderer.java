// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected float f_114477_;
    /** What the base render saw: how many renders, and whether the last one showed the name tag. */
    public int standinRenders;
    public boolean standinNameTagShown;

    /**
     * The context is dropped; the game keeps its dispatcher and font.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    /** Plain: the name tag shows for a custom-named entity (the mod's renderers override this). */
    protected boolean m_6512_(T entity) { return entity.m_8077_(); }

    /**
     * Only marks the pose stack for a name tag; no text is drawn.
     */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        standinRenders++;
        standinNameTagShown = m_6512_(entity);
        if (standinNameTagShown) pose.standinMark("name tag");
    }

    public float standinShadowRadius() { return f_114477_; }

    /**
     * A texture must be a file on the class path, as the game's resource manager would load it; where the
     * game would show its missing-texture pattern the stand-in throws. Stitched atlases (textures/atlas/) are
     * built at run time, and the "minecraft" namespace ships with the game itself (not here), so both pass.
     */
    public static void standinCheckTexture(ResourceLocation tex) {
        if (tex == null) throw new IllegalStateException("Renderer returned no texture");
        String s = tex.toString();
        int i = s.indexOf(':');
        String ns = i < 0 ? "minecraft" : s.substring(0, i), path = s.substring(i + 1);
        if (path.startsWith("textures/atlas/") || ns.equals("minecraft")) return;
        if (EntityRenderer.class.getClassLoader().getResource("assets/" + ns + "/" + path) == null)
            throw new IllegalStateException("Missing texture " + tex + ": assets/" + ns + "/" + path + " is not on the class path");
    }
}
