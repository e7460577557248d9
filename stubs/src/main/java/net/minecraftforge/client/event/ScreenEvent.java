// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    /** Posted by setScreen before a screen opens; cancel to keep the current one, setNewScreen to open another. */
    public static class Opening extends ScreenEvent {
        private Screen newScreen;
        /**
         * Drops currentScreen, which Forge's Opening returns from getCurrentScreen.
         */
        public Opening(Screen currentScreen, Screen newScreen) { this.newScreen = newScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen screen) { newScreen = screen; }
    }
}
