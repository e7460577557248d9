// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager (plain, for running the mod without the game; not the real class).
package net.minecraft.client.resources.model;

/** Plain: there are no baked block/item models; the armour layer only takes one. */
public class ModelManager {
}
