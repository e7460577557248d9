// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable (plain, for running the mod without the game; not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
