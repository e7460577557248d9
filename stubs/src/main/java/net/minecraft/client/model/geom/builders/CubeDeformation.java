// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation (plain, for running the mod without the game; not the real class).
package net.minecraft.client.model.geom.builders;

/**
 * Carries no grow sizes, unlike the vanilla class.
 */
public class CubeDeformation {
}
