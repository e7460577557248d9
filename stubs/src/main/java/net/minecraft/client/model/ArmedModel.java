// Stand-in for Minecraft's net.minecraft.client.model.ArmedModel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model;

/**
 * Unlike the vanilla interface, declares no hand-translation method.
 */
public interface ArmedModel {
}
