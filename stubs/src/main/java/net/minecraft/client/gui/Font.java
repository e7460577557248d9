// Stand-in for Minecraft's net.minecraft.client.gui.Font (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A monospace font: every character is 6 px wide, lines are 9 px high. */
public class Font {
    public final int f_92716_ = 9;

    public int m_92895_(String text) { return 6 * text.codePointCount(0, text.length()); }

    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** Word-wraps the text to lines no wider than maxWidth (a single over-long word gets its own line). */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
                    lines.add(FormattedCharSequence.standinOf(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.standinOf(line.toString()));
        }
        return lines;
    }
}
