// Stand-in for Minecraft's net.minecraft.network.chat.Style (plain, for running the mod without the game; not the real class).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in: colour (RGB or null) plus bold / italic, immutable. */
public class Style {
    public static final Style f_131099_ = new Style(null, false, false);
    private final Integer color;
    private final boolean bold, italic;
    private Style(Integer color, boolean bold, boolean italic) { this.color = color; this.bold = bold; this.italic = italic; }
    public Style m_178520_(int rgb) { return new Style(rgb, bold, italic); }
    public Style m_131157_(ChatFormatting f) {
        return switch (f) { case BOLD -> new Style(color, true, italic); case ITALIC -> new Style(color, bold, true); default -> new Style(f.m_126665_(), bold, italic); };
    }
    public Integer standinColor() { return color; }
    public boolean m_131154_() { return bold; }
    public boolean m_131161_() { return italic; }
    @Override public String toString() { return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", bold=" + bold + ", italic=" + italic + "}"; }
}
