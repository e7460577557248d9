// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public final String standinName;
    public final ResourceLocation standinTexture;

    protected RenderType(String name, ResourceLocation texture) { this.standinName = name; this.standinTexture = texture; }

    /**
     * Builds a new type on every call, where the game reuses one per texture.
     */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public String toString() { return standinName + "[" + standinTexture + "]"; }
}
