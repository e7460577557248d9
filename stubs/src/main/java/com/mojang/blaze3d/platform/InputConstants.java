// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (plain, for running the mod without the game; not the real class).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        public Key m_84895_(int value) { return new Key(this, value); }
    }
    public static final class Key {
        private final Type type;
        private final int value;
        Key(Type type, int value) { this.type = type; this.value = value; }
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
        /** The label a player sees for this key: the letter or digit itself, else a generic name. */
        public String standinLabel() {
            if (type == Type.MOUSE) return "Button " + (value + 1);
            return (value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9') ? String.valueOf((char) value) : "key." + value;
        }
    }
}
