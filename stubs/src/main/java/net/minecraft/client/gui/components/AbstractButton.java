// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Enter and Space do not press the button here, unlike the game's AbstractButton.
 */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double x, double y) { m_5691_(); }
}
