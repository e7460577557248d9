// Stand-in for Minecraft's net.minecraft.network.chat.Component (plain, for running the mod without the game; not the real class).
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    /** the text a player reads: translations resolved, arguments filled, siblings appended */
    String getString();
    Style m_7383_();
    MutableComponent m_6881_();
    default FormattedCharSequence m_7532_() { return FormattedCharSequence.standinOf(getString()); }
}
