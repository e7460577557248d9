// Stand-in for Minecraft's net.minecraft.client.MouseHandler (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

public class MouseHandler {
    public boolean standinGrabbed = true;

    /** Release the mouse grab. */
    public void m_91599_() { standinGrabbed = false; }
}
