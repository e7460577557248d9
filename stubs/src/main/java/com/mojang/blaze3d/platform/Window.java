// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window (plain, for running the mod without the game; not the real class).
package com.mojang.blaze3d.platform;

/** A fixed 854x480 window at GUI scale 2. */
public class Window {
    /**
     * Fixed here; the real Window's scaled size follows the window size and the GUI scale.
     */
    public int m_85445_() { return 427; }
    public int m_85446_() { return 240; }
}
