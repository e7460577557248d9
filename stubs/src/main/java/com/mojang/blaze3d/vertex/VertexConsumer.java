// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer (plain, for running the mod without the game; not the real class).
package com.mojang.blaze3d.vertex;

/** Plain: nothing is drawn; a consumer only names the render type it was taken for. */
public interface VertexConsumer {
}
