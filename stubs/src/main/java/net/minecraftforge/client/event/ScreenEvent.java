// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final Screen screen;
    public ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    /** Posted by setScreen before a screen opens; cancel to keep the current one, setNewScreen to open another. */
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;
        private Screen newScreen;
        public Opening(Screen currentScreen, Screen newScreen) { super(newScreen); this.currentScreen = currentScreen; this.newScreen = newScreen; }
        public Screen getCurrentScreen() { return currentScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen screen) { newScreen = screen; }
    }
}
