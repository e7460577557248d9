// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    /** The block atlas is stitched at run time from block textures, so it is no file on the class path. */
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
}
