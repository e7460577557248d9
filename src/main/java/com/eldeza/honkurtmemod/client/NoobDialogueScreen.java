/*
 * Shows a dialogue for a noob entity with reject and accept choices. Accepting sends a
 * QuestAcceptPacket carrying the entity id, and rejecting only calls m_7379_. The render method
 * paints the box, the wrapped text and both buttons itself, with no superclass draw call, so its
 * rectangles must stay aligned with the Button widgets built in m_7856_, which carry the click
 * actions. When m_7861_ runs with a positive id, it sends a NoobInteractPacket with that id
 * negated.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.NoobInteractPacket;
import com.eldeza.honkurtmemod.network.QuestAcceptPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class NoobDialogueScreen extends Screen {
    /**
     * Identifies the entity being talked to; it goes out with the accept packet and, negated, from
     * m_7861_.
     */
    private final int noobEntityId;
    private Button rejectBtn;
    private Button acceptBtn;

    public NoobDialogueScreen(int noobEntityId) {
        super(Component.m_237115_("dialogue.honkurtmemod.noob.title"));
        this.noobEntityId = noobEntityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        // f_96544_ / 2 + 48 equals centerY + 48 in the render method; change both together or the
        // painted buttons drift away from the clickable ones.
        int btnY = this.f_96544_ / 2 + 48;

        // Geri/Hayır butonu — Kırmızı
        this.rejectBtn = Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.noob.reject"), btn -> {
            this.m_7379_();
        }).m_252987_(centerX - 115, btnY, 105, 24).m_253136_();

        // Evet/Kabul butonu — Yeşil
        this.acceptBtn = Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.noob.accept"), btn -> {
            ModNetwork.CHANNEL.sendToServer(new QuestAcceptPacket(noobEntityId));
            this.m_7379_();
        }).m_252987_(centerX + 10, btnY, 105, 24).m_253136_();

        this.m_142416_(this.rejectBtn);
        this.m_142416_(this.acceptBtn);
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Mark entity as "talked" so animation switches (negative = dialogue only, don't start quest)
        if (noobEntityId > 0) {
            // Skipping ids of 0 or below keeps the sent value strictly negative.
            ModNetwork.CHANNEL.sendToServer(new NoobInteractPacket(-noobEntityId));
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // There is no super call in this method, so everything visible on the screen is drawn
        // here.
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // ==================== DIALOG BOX ====================
        int dlgW = 330;
        int dlgH = 159;
        int dlgX = centerX - dlgW / 2;
        // The box runs from centerY - 75 to centerY + 84, so the buttons at centerY + 48 to 72
        // fall inside it.
        int dlgY = centerY - 75;

        // Dış çerçeve (yeşil glow)
        guiGraphics.m_280509_(dlgX - 2, dlgY - 2, dlgX + dlgW + 2, dlgY + dlgH + 2, 0xFF55FF55);
        // Ana arka plan (koyu çelik mavisi)
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + dlgH, 0xF0141824);
        
        // Başlık alanı (çelik mavisi şerit)
        String titleText = Component.m_237115_("dialogue.honkurtmemod.noob.title").getString();
        int titleW = this.f_96547_.m_92895_(titleText);
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + 22, 0xFF1F293D);
        guiGraphics.m_280056_(this.f_96547_, titleText, centerX - titleW / 2, dlgY + 7, 0x55FF55, true);

        // Diyalog metni
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237115_("dialogue.honkurtmemod.noob.text"), 304);
        int textY = dlgY + 32;
        for (FormattedCharSequence line : lines) {
            guiGraphics.m_280649_(this.f_96547_, line, dlgX + 14, textY, 0xFFFFFF, true);
            textY += 12;
        }

        // ==================== BUTONLAR ====================
        int btnY = centerY + 48;

        // "Hayır" Butonu — Kırmızı Arka Plan
        boolean hoverReject = mouseX >= centerX - 115 && mouseX <= centerX - 10 && mouseY >= btnY && mouseY <= btnY + 24;
        int rejBorder = hoverReject ? 0xFFFF7777 : 0xFF881111;
        int rejFill   = hoverReject ? 0xFFE52222 : 0xFFCC1818;
        guiGraphics.m_280509_(centerX - 115, btnY, centerX - 10, btnY + 24, rejBorder);
        // The fill is inset 2 pixels on every side, leaving the first rectangle visible as a
        // border.
        guiGraphics.m_280509_(centerX - 113, btnY + 2, centerX - 12, btnY + 22, rejFill);
        String noTxt = Component.m_237115_("dialogue.honkurtmemod.noob.reject").getString();
        // centerX - 62 is about the button's midpoint (the average of -115 and -10 is -62.5), and
        // subtracting half the text width centres the label on it.
        guiGraphics.m_280056_(this.f_96547_, noTxt, centerX - 62 - this.f_96547_.m_92895_(noTxt) / 2, btnY + 8, 0xFFFFFF, true);

        // "Evet" Butonu — Yeşil Arka Plan
        boolean hoverAccept = mouseX >= centerX + 10 && mouseX <= centerX + 115 && mouseY >= btnY && mouseY <= btnY + 24;
        int accBorder = hoverAccept ? 0xFF88FF88 : 0xFF117711;
        int accFill   = hoverAccept ? 0xFF22CC22 : 0xFF18AA18;
        guiGraphics.m_280509_(centerX + 10, btnY, centerX + 115, btnY + 24, accBorder);
        guiGraphics.m_280509_(centerX + 12, btnY + 2, centerX + 113, btnY + 22, accFill);
        String yesTxt = Component.m_237115_("dialogue.honkurtmemod.noob.accept").getString();
        // Mirrors the reject label, since +10 and +115 average to +62.5.
        guiGraphics.m_280056_(this.f_96547_, yesTxt, centerX + 62 - this.f_96547_.m_92895_(yesTxt) / 2, btnY + 8, 0xFFFFFF, true);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
