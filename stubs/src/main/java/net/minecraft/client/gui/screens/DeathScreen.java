// Stand-in for Minecraft's net.minecraft.client.gui.screens.DeathScreen (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) { super(Component.m_237115_("deathScreen.title")); }

    @Override
    public boolean m_6913_() { return false; }
}
