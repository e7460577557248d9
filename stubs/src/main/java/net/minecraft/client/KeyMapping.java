// Stand-in for Minecraft's net.minecraft.client.KeyMapping (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Every mapping the game knows: the vanilla ones (made by Options) and those registered through RegisterKeyMappingsEvent. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * Unlike the real constructor, this neither adds the mapping to ALL nor keeps its category;
     * standinRegister does the adding.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
    }

    @Override public String toString() { return name; }

    public boolean m_90857_() { return isDown; }

    public void m_7249_(boolean down) { isDown = down; }

    /** Consume one queued click; true while clicks remain. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Whether a key event's key code (keyboard) is this mapping's key. */
    public boolean m_90832_(int keysym, int scancode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    public Component m_90863_() { return Component.m_237113_(key.standinLabel()); }

    /** A key event from the keyboard/mouse: every known mapping on that key goes down (with a click) or up. */
    public static void standinSet(InputConstants.Type type, int keyCode, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.key.m_84868_() == type && m.key.m_84873_() == keyCode) {
                m.isDown = down;
                if (down) m.clickCount++;
            }
        }
    }

    public static void standinRegister(KeyMapping m) { if (!ALL.contains(m)) ALL.add(m); }
}
