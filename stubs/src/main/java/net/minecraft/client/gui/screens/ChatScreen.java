// Stand-in for Minecraft's net.minecraft.client.gui.screens.ChatScreen (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * The initial text is ignored, while the game puts it in the input box.
     */
    public ChatScreen(String initial) { super(Component.m_237115_("chat_screen.title")); }
}
