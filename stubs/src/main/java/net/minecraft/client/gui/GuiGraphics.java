// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Draws nothing; records what was drawn so a run can read the screen or HUD. */
public class GuiGraphics {
    /** A text drawn at (x, y) with its ARGB colour. */
    public record StandinText(String text, int x, int y, int color) { }
    /** A filled rectangle (x1, y1, x2, y2, colour; gradients keep their top colour). */
    public record StandinFill(int x1, int y1, int x2, int y2, int color) { }

    private final PoseStack pose = new PoseStack();
    public final List<String> standinStrings = new ArrayList<>();
    public final List<StandinText> standinTexts = new ArrayList<>();
    public final List<StandinFill> standinFills = new ArrayList<>();
    public final List<ResourceLocation> standinBlits = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    private int text(Font font, String s, int x, int y, int color) {
        standinStrings.add(s);
        standinTexts.add(new StandinText(s, x, y, color));
        return x + font.m_92895_(s);
    }

    /**
     * The shadow argument is ignored, while the game draws a drop shadow when it is true.
     */
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { return text(font, s, x, y, color); }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return text(font, c.getString(), x, y, color); }

    public int m_280649_(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) {
        return text(font, seq.standinText(), x, y, color);
    }

    public void m_280653_(Font font, Component c, int centerX, int y, int color) {
        String s = c.getString();
        text(font, s, centerX - font.m_92895_(s) / 2, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { standinFills.add(new StandinFill(x1, y1, x2, y2, color)); }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { m_280509_(x1, y1, x2, y2, colorFrom); }

    public void m_280656_(int x1, int x2, int y, int color) { m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color); }

    public void m_280315_(int x, int y1, int y2, int color) { m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color); }

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { standinBlits.add(tex); }

    /** True if some drawn string contains the text. */
    public boolean standinShows(String text) { return standinStrings.stream().anyMatch(s -> s.contains(text)); }
}
