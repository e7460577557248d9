// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's widget, rendering here draws only the centred message, with no background,
 * hover or focus state, and a left click on an active, visible widget runs its action with no
 * click sound.
 */
public abstract class AbstractWidget implements net.minecraft.client.gui.components.events.GuiEventListener, net.minecraft.client.gui.components.Renderable {
    protected int f_93620_, f_93621_, f_93618_, f_93619_;
    public boolean f_93623_ = true, f_93624_ = true;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        f_93620_ = x; f_93621_ = y; f_93618_ = width; f_93619_ = height; this.message = message;
    }

    public Component m_6035_() { return message; }
    public int m_252754_() { return f_93620_; }
    public int m_252907_() { return f_93621_; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }

    /** Draws the widget's message centred on it (white, grey when inactive). */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    protected boolean m_93680_(double x, double y) {
        return f_93623_ && f_93624_ && x >= f_93620_ && y >= f_93621_ && x < f_93620_ + f_93618_ && y < f_93621_ + f_93619_;
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        if (button != 0 || !m_93680_(x, y)) return false;
        m_5716_(x, y);
        return true;
    }

    public void m_5716_(double x, double y) { }
}
