// Stand-in for Minecraft's net.minecraft.client.player.Input (plain, for running the mod without the game; not the real class).
package net.minecraft.client.player;

/** The local player's movement input: impulses and the held movement flags. */
public class Input {
    public float f_108566_, f_108567_;
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;
}
