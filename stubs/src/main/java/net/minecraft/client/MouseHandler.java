// Stand-in for Minecraft's net.minecraft.client.MouseHandler (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

public class MouseHandler {
    public boolean standinIgnoreFirstMove;

    /** Ignore the next mouse move (setIgnoreFirstMove); the mouse grab is left as it is. */
    public void m_91599_() { standinIgnoreFirstMove = true; }
}
