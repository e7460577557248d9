// Stand-in for Forge's net.minecraftforge.client.event.InputEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Key extends InputEvent {
        private final int key, scanCode, action;
        /**
         * Ignores modifiers; Forge's event keeps them for getModifiers.
         */
        public Key(int key, int scanCode, int action, int modifiers) { this.key = key; this.scanCode = scanCode; this.action = action; }
        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
    }
    public static class MouseButton extends InputEvent {
        private final int action;
        /**
         * Ignores button and modifiers; Forge returns them from getButton and getModifiers.
         */
        public MouseButton(int button, int action, int modifiers) { this.action = action; }
        public int getAction() { return action; }
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
        public static class Post extends MouseButton {
            public Post(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
    }
    public static class MouseScrollingEvent extends InputEvent {
    }
}
