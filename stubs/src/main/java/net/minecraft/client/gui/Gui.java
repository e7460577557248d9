// Stand-in for Minecraft's net.minecraft.client.gui.Gui (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui;

/**
 * This class is empty, while the game's Gui draws the HUD.
 */
public class Gui {
}
