// Stand-in for Minecraft's net.minecraft.client.gui.screens.DeathScreen (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Shown while the player is dead; its Respawn button asks the server to respawn the player. */
public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) { super(Component.m_237113_("You Died!")); }

    @Override
    protected void m_7856_() {
        // This button is active at once, while the game's death screen buttons wait 20 ticks.
        m_142416_(Button.m_253074_(Component.m_237113_("Respawn"), b -> f_96541_.f_91074_.standinServerPlayer().standinRespawn())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public boolean m_6913_() { return false; }
}
