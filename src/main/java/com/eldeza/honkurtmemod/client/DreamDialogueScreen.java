/*
 * A dialogue screen whose buttons and texts depend on the mode passed in. In mode 0, the two
 * buttons send DreamActionPacket(0, 0) or (1, 0) and close the screen, and closing it any other
 * way without a choice also sends (0, 0). In mode 1, both buttons replace this screen with a new
 * mode 2 screen for the same entity and send nothing. Mode 2 has one button that sends (2,
 * entityId) and closes. The render method draws the box, texts and button visuals itself, over the
 * same rectangles the real buttons occupy.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.network.DreamActionPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DreamDialogueScreen extends Screen {

    /**
     * Set once by the constructor; the button set built at init and the texts drawn at render both
     * branch on it.
     */
    private final int mode;
    /**
     * Only mode 2's packet carries this id; mode 0 sends 0, and mode 1 only passes it on to the
     * next screen.
     */
    private final int entityId;
    /**
     * Set by every button, but read only for mode 0 when the screen is closed, to avoid sending a
     * second answer.
     */
    private boolean actionSent = false;

    /**
     * The title passed to super is always the mode 0 title; render picks the title shown on screen
     * from the mode instead.
     */
    public DreamDialogueScreen(int mode, int entityId) {
        super(Component.m_237115_("dialogue.honkurtmemod.dream.mode0.title"));
        this.mode = mode;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Button positions here must match the rectangles drawn in render, which uses the same
        // centre and the same height / 2 + 24 row.
        int centerX = this.f_96543_ / 2;
        int btnY = this.f_96544_ / 2 + 24;

        if (this.mode == 0) {
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("dialogue.honkurtmemod.vergi.no"),
                    button -> {
                        actionSent = true;
                        ModNetwork.CHANNEL.sendToServer(new DreamActionPacket(0, 0));
                        this.m_7379_();
                    }
            ).m_252987_(centerX - 115, btnY, 105, 24).m_253136_());

            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("dialogue.honkurtmemod.vergi.yes"),
                    button -> {
                        actionSent = true;
                        ModNetwork.CHANNEL.sendToServer(new DreamActionPacket(1, 0));
                        this.m_7379_();
                    }
            ).m_252987_(centerX + 10, btnY, 105, 24).m_253136_());
        } 
        else if (this.mode == 1) {
            // Both mode 1 buttons open the same mode 2 screen, so the choice made here sends
            // nothing to the server.
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("dialogue.honkurtmemod.dream.mode1.leave"),
                    button -> {
                        actionSent = true;
                        Minecraft.m_91087_().m_91152_(new DreamDialogueScreen(2, entityId));
                    }
            ).m_252987_(centerX - 115, btnY, 105, 24).m_253136_());

            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("dialogue.honkurtmemod.vergi.yes"),
                    button -> {
                        actionSent = true;
                        Minecraft.m_91087_().m_91152_(new DreamDialogueScreen(2, entityId));
                    }
            ).m_252987_(centerX + 10, btnY, 105, 24).m_253136_());
        }
        else if (this.mode == 2) {
            // The only button in mode 2; Escape does not close this screen, so this button is the
            // only way to send the answer.
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("..."),
                    button -> {
                        actionSent = true;
                        ModNetwork.CHANNEL.sendToServer(new DreamActionPacket(2, this.entityId));
                        this.m_7379_();
                    }
            ).m_252987_(centerX - 60, btnY, 120, 24).m_253136_());
        }
    }

    // L'ESC chiude la schermata solo nella prima fase (mode 0)
    @Override
    public boolean m_6913_() {
        // Mode 0 is also the only mode whose close step below sends a packet.
        return this.mode == 0;
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Se la schermata viene chiusa senza una risposta (solo mode 0), inviamo la risposta negativa
        if (this.mode == 0 && !this.actionSent) {
            // Marked first so that any later trip through this method cannot send a second
            // negative answer.
            this.actionSent = true;
            ModNetwork.CHANNEL.sendToServer(new DreamActionPacket(0, 0));
        }
    }

    /**
     * Super's render is not called, so the added buttons do not draw themselves; the rectangles
     * below cover their areas, which are where clicks are received.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int boxLeft = centerX - 165;
        int boxRight = centerX + 165;
        int boxTop = centerY - 55;
        int boxBottom = centerY + 60;

        int borderColor = 0xFFFF66CC;

        String titleText;
        String bodyText;

        // Any mode other than 0 and 1 uses the mode 1 title with the mode 2 body text.
        if (this.mode == 0) {
            titleText = Component.m_237115_("dialogue.honkurtmemod.dream.mode0.title").getString();
            bodyText = Component.m_237115_("dialogue.honkurtmemod.dream.mode0.text").getString();
        } else if (this.mode == 1) {
            titleText = Component.m_237115_("dialogue.honkurtmemod.dream.mode1.title").getString();
            bodyText = Component.m_237115_("dialogue.honkurtmemod.dream.mode1.text").getString();
        } else {
            titleText = Component.m_237115_("dialogue.honkurtmemod.dream.mode1.title").getString();
            bodyText = Component.m_237115_("dialogue.honkurtmemod.dream.mode2.text").getString();
        }

        // Three fills in order: a 2-pixel border, the box body, and a 22-pixel title strip drawn
        // last over the top of the body.
        guiGraphics.m_280509_(boxLeft - 2, boxTop - 2, boxRight + 2, boxBottom + 2, borderColor);
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, 0xF0221228);
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxTop + 22, 0xFF3A1C46);

        // Text is centred by subtracting half its width: a title 90 wide starts at centerX - 45.
        int titleW = this.f_96547_.m_92895_(titleText);
        guiGraphics.m_280056_(this.f_96547_, titleText, centerX - titleW / 2, boxTop + 7, 0xFFFF99EE, true);

        int bodyW = this.f_96547_.m_92895_(bodyText);
        guiGraphics.m_280056_(this.f_96547_, bodyText, centerX - bodyW / 2, boxTop + 40, 0xFFFFFF, true);

        int btnY = centerY + 24;
        if (this.mode == 0 || this.mode == 1) {
            // Left area spans centerX - 115 to centerX - 10, matching the 105-wide button added at
            // init. Its label is centred on centerX - 62, so a label 20 wide starts at centerX -
            // 72.
            boolean hoverLeft = mouseX >= centerX - 115 && mouseX <= centerX - 10 && mouseY >= btnY && mouseY <= btnY + 24;
            guiGraphics.m_280509_(centerX - 115, btnY, centerX - 10, btnY + 24, hoverLeft ? 0xFFFF7777 : 0xFF881111);
            guiGraphics.m_280509_(centerX - 113, btnY + 2, centerX - 12, btnY + 22, hoverLeft ? 0xFFE52222 : 0xFFCC1818);
            
            // The left label key must match the one given to the mode 0 or mode 1 button at init,
            // or the drawn text would differ from the button's own.
            String leftKey = (this.mode == 0) ? "dialogue.honkurtmemod.vergi.no" : "dialogue.honkurtmemod.dream.mode1.leave";
            String leftTxt = Component.m_237115_(leftKey).getString();
            guiGraphics.m_280056_(this.f_96547_, leftTxt, centerX - 62 - this.f_96547_.m_92895_(leftTxt) / 2, btnY + 8, 0xFFFFFF, true);

            boolean hoverRight = mouseX >= centerX + 10 && mouseX <= centerX + 115 && mouseY >= btnY && mouseY <= btnY + 24;
            guiGraphics.m_280509_(centerX + 10, btnY, centerX + 115, btnY + 24, hoverRight ? 0xFFFF99EE : 0xFF992277);
            guiGraphics.m_280509_(centerX + 12, btnY + 2, centerX + 113, btnY + 22, hoverRight ? 0xFFEE55CC : 0xFFCC3399);
            
            String rightTxt = Component.m_237115_("dialogue.honkurtmemod.vergi.yes").getString();
            guiGraphics.m_280056_(this.f_96547_, rightTxt, centerX + 62 - this.f_96547_.m_92895_(rightTxt) / 2, btnY + 8, 0xFFFFFF, true);
        } else {
            // Mode 2 area spans centerX - 60 to centerX + 60, the 120-wide button added at init.
            boolean hover = mouseX >= centerX - 60 && mouseX <= centerX + 60 && mouseY >= btnY && mouseY <= btnY + 24;
            guiGraphics.m_280509_(centerX - 60, btnY, centerX + 60, btnY + 24, hover ? 0xFFFF99EE : 0xFF992277);
            guiGraphics.m_280509_(centerX - 58, btnY + 2, centerX + 58, btnY + 22, hover ? 0xFFEE55CC : 0xFFCC3399);
            
            String dotsTxt = "...";
            guiGraphics.m_280056_(this.f_96547_, dotsTxt, centerX - this.f_96547_.m_92895_(dotsTxt) / 2, btnY + 8, 0xFFFFFF, true);
        }
    }

    /**
     * Returning false here is the screen's answer to the game's pause-screen query.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
