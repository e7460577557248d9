// Stand-in for Minecraft's net.minecraft.client.gui.screens.InBedChatScreen (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.screens;

/** The chat screen shown while lying in a bed. */
public class InBedChatScreen extends ChatScreen {
    public InBedChatScreen() { super(""); }
}
