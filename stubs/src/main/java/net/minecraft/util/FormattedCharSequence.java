// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (plain, for running the mod without the game; not the real class).
package net.minecraft.util;

/** Stand-in: a line of text ready to draw; the stand-in keeps it as the plain string a player reads. */
public interface FormattedCharSequence {
    String standinText();
    static FormattedCharSequence standinOf(String text) { return () -> text; }
}
