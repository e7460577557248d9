// Stand-in for Minecraft's net.minecraft.ChatFormatting (plain, for running the mod without the game; not the real class).
package net.minecraft;

public enum ChatFormatting {
    AQUA(0x55FFFF), BOLD(null), DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), GREEN(0x55FF55), ITALIC(null), RED(0xFF5555), WHITE(0xFFFFFF), YELLOW(0xFFFF55);
    private final Integer color;
    ChatFormatting(Integer color) { this.color = color; }
    /** RGB of a colour code, null for BOLD / ITALIC */
    public Integer m_126665_() { return color; }
    public boolean m_126664_() { return color == null; }
}
