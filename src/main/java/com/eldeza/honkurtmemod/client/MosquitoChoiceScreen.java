/*
 * Two-choice screen that sends a MosquitoChoicePacket with KILL or SPARE to the server and then
 * closes. Escape takes the same path as the spare button, while other keys fall through to the
 * superclass. The drawing method paints a dark overlay over the whole screen, then a title and a
 * prompt above the buttons.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.MosquitoChoicePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * MosquitoChoiceScreen — 2 seçenekli seçim ekranı.
 * Oyuncu ya sivrisineği öldürür ya da affeder.
 */
@OnlyIn(Dist.CLIENT)
public class MosquitoChoiceScreen extends Screen {

    public MosquitoChoiceScreen() {
        super(Component.m_237115_("dialogue.honkurtmemod.mosquito.choice_title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Each button is 150 × 32 px and sits 30 px below centre; kill starts at centerX - 160 and
        // spare at centerX + 10, leaving a 20-px gap.
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Sivrisineği Öldür — kırmızı buton
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("⚔ ").m_130940_(ChatFormatting.RED)
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.mosquito.kill")
                                .m_130944_(ChatFormatting.BOLD, ChatFormatting.RED)),
                btn -> {
                    ModNetwork.CHANNEL.sendToServer(new MosquitoChoicePacket(MosquitoChoicePacket.Choice.KILL));
                    m_7379_();
                })
                .m_252987_(centerX - 160, centerY + 30, 150, 32)
                .m_253136_());

        // Sivrisineği Affet — yeşil buton
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("❤ ").m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.mosquito.spare")
                                .m_130944_(ChatFormatting.BOLD, ChatFormatting.GREEN)),
                btn -> {
                    ModNetwork.CHANNEL.sendToServer(new MosquitoChoicePacket(MosquitoChoicePacket.Choice.SPARE));
                    m_7379_();
                })
                .m_252987_(centerX + 10, centerY + 30, 150, 32)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Yarı saydam koyu arka plan
        guiGraphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x88000000, 0xAA000000);

        // Both gradient colours are black, and only the alpha changes, from 0x88 to 0xAA. Unlike
        // the other screens, the text x is passed as centerX itself, with no half-width subtracted
        // here.
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Başlık
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("dialogue.honkurtmemod.mosquito.choice_title")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                centerX, centerY - 45, 0xFFFFFF);

        // Alt başlık
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("dialogue.honkurtmemod.mosquito.what_will_you_do")
                        .m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC),
                centerX, centerY - 25, 0xDDDDDD);

        // This is called after the overlay and text, so whatever the superclass draws lands on top
        // of them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false; // Oyunu durdurmuyoruz
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC'ye basıldığında sivrisineği affet
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Leaving by this key still sends a choice before closing, and returning true keeps
            // the superclass from handling the key.
            ModNetwork.CHANNEL.sendToServer(new MosquitoChoicePacket(MosquitoChoicePacket.Choice.SPARE));
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
