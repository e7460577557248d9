// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (plain, for running the mod without the game; not the real class).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Stop breaking a block: the stand-in never mines, so there is nothing to stop. */
    public void m_105276_() { }
}
