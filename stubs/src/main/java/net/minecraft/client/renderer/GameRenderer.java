// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.renderer;

public class GameRenderer {
}
