// Stand-in for Minecraft's net.minecraft.client.model.HeadedModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

/**
 * Unlike the vanilla interface, declares no head accessor.
 */
public interface HeadedModel {
}
