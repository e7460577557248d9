/*
 * Shows one of four dialogue steps for an entity, chosen by the mode passed in, and reports the
 * player's choice with a VergiActionPacket carrying an action code and the entity id. Mode 0
 * offers No (action 1) and Yes (action 0), while modes 1, 2 and 3 offer one button sending action
 * 2, 3 or 4, that is, the mode plus one. The render method paints the frame, title, a single text
 * line and the buttons itself, with no superclass draw call, so its rectangles must stay aligned
 * with the widgets built in m_7856_. m_7861_ sends a negated NoobInteractPacket for positive ids.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.NoobInteractPacket;
import com.eldeza.honkurtmemod.network.VergiActionPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VergiDialogueScreen extends Screen {
    /**
     * For values outside 0–3, m_7856_ adds no widget, and the render method falls into its mode-3
     * branch.
     */
    private final int mode; // 0: Yes/No choice, 1-3: single action button
    private final int entityId;

    public VergiDialogueScreen(int mode, int entityId) {
        // The title given here is always the mode-0 key; the heading actually drawn is picked per
        // mode in the render method.
        super(Component.m_237115_("dialogue.honkurtmemod.vergi.mode0.title"));
        this.mode = mode;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // f_96544_ / 2 + 24 must equal centerY + 24 in the render method, so the painted buttons
        // cover the widgets.
        int btnY = this.f_96544_ / 2 + 24;

        if (mode == 0) {
            // Initial Yes/No choice
            this.m_142416_(Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.vergi.no"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(1, entityId));
                this.m_7379_();
            }).m_252987_(centerX - 115, btnY, 105, 24).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.vergi.yes"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(0, entityId));
                this.m_7379_();
            }).m_252987_(centerX + 10, btnY, 105, 24).m_253136_());
        } else if (mode == 1) {
            // Single buttons are 120 wide and centred, starting at centerX - 60.
            this.m_142416_(Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.vergi.mode1.btn"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(2, entityId));
                this.m_7379_();
            }).m_252987_(centerX - 60, btnY, 120, 24).m_253136_());
        } else if (mode == 2) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.vergi.mode2.btn"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(3, entityId));
                this.m_7379_();
            }).m_252987_(centerX - 60, btnY, 120, 24).m_253136_());
        } else if (mode == 3) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.vergi.mode3.btn"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(4, entityId));
                this.m_7379_();
            }).m_252987_(centerX - 60, btnY, 120, 24).m_253136_());
        }
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Ids of 0 or below send nothing.
        if (entityId > 0) {
            ModNetwork.CHANNEL.sendToServer(new NoobInteractPacket(-entityId));
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        int dlgW = 310;
        int dlgH = 115;
        int dlgX = centerX - dlgW / 2;
        // The box spans centerY - 55 to centerY + 60, which encloses the buttons at centerY + 24
        // to 48.
        int dlgY = centerY - 55;

        String titleText = "";
        String bodyText = "";
        int borderColor;

        // The default branch covers mode 3 and any other value, which is what lets borderColor,
        // declared without a value, be assigned on every path.
        switch (mode) {
            case 0:
                titleText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode0.title").getString();
                bodyText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode0.text").getString();
                borderColor = 0xFFFFAA00;
                break;
            case 1:
                titleText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode1.title").getString();
                bodyText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode1.text").getString();
                borderColor = 0xFF55FF55;
                break;
            case 2:
                titleText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode2.title").getString();
                bodyText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode2.text").getString();
                borderColor = 0xFFFF3333; // kırmızı
                break;
            default:
                titleText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode3.title").getString();
                bodyText = Component.m_237115_("dialogue.honkurtmemod.vergi.mode3.text").getString();
                borderColor = 0xFFFFD700;
                break;
        }

        // Çerçeve
        guiGraphics.m_280509_(dlgX - 2, dlgY - 2, dlgX + dlgW + 2, dlgY + dlgH + 2, borderColor);
        // Arka plan
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + dlgH, 0xF0161622);
        // Başlık
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + 22, 0xFF252538);
        int titleW = this.f_96547_.m_92895_(titleText);
        // The title is drawn in the border colour and centred by subtracting half its pixel width.
        guiGraphics.m_280056_(this.f_96547_, titleText, centerX - titleW / 2, dlgY + 7, borderColor, true);

        // Metin
        int bodyW = this.f_96547_.m_92895_(bodyText);
        // The body is a single unwrapped line, centred on the screen at dlgY + 40.
        guiGraphics.m_280056_(this.f_96547_, bodyText, centerX - bodyW / 2, dlgY + 40, 0xFFFFFF, true);

        // Butonlar
        int btnY = centerY + 24;
        if (mode == 0) {
            // Hayır butonu
            boolean hoverNo = mouseX >= centerX - 115 && mouseX <= centerX - 10 && mouseY >= btnY && mouseY <= btnY + 24;
            guiGraphics.m_280509_(centerX - 115, btnY, centerX - 10, btnY + 24, hoverNo ? 0xFFFF7777 : 0xFF881111);
            guiGraphics.m_280509_(centerX - 113, btnY + 2, centerX - 12, btnY + 22, hoverNo ? 0xFFE52222 : 0xFFCC1818);
            String noTxt = Component.m_237115_("dialogue.honkurtmemod.vergi.no").getString();
            // centerX - 62 approximates the No button's midpoint of -62.5.
            guiGraphics.m_280056_(this.f_96547_, noTxt, centerX - 62 - this.f_96547_.m_92895_(noTxt) / 2, btnY + 8, 0xFFFFFF, true);
            
            // Evet butonu
            boolean hoverYes = mouseX >= centerX + 10 && mouseX <= centerX + 115 && mouseY >= btnY && mouseY <= btnY + 24;
            guiGraphics.m_280509_(centerX + 10, btnY, centerX + 115, btnY + 24, hoverYes ? 0xFF88FF88 : 0xFF117711);
            guiGraphics.m_280509_(centerX + 12, btnY + 2, centerX + 113, btnY + 22, hoverYes ? 0xFF22CC22 : 0xFF18AA18);
            String yesTxt = Component.m_237115_("dialogue.honkurtmemod.vergi.yes").getString();
            guiGraphics.m_280056_(this.f_96547_, yesTxt, centerX + 62 - this.f_96547_.m_92895_(yesTxt) / 2, btnY + 8, 0xFFFFFF, true);
        } else {
            // Tekil buton
            boolean hovered = mouseX >= centerX - 60 && mouseX <= centerX + 60 && mouseY >= btnY && mouseY <= btnY + 24;
            int fillColor, border;
            // Mode 2 paints the button red, and every other mode paints it green.
            if (mode == 2) {
                border = hovered ? 0xFFFF7777 : 0xFF881111;
                fillColor = hovered ? 0xFFE52222 : 0xFFCC1818;
            } else {
                border = hovered ? 0xFF88FF88 : 0xFF117711;
                fillColor = hovered ? 0xFF22CC22 : 0xFF18AA18;
            }
            guiGraphics.m_280509_(centerX - 60, btnY, centerX + 60, btnY + 24, border);
            guiGraphics.m_280509_(centerX - 58, btnY + 2, centerX + 58, btnY + 22, fillColor);
            // Picks the same key as the widget in m_7856_, so the painted label matches the
            // button; any mode other than 1 or 2 gets the mode-3 key.
            String btnKey = mode == 1 ? "dialogue.honkurtmemod.vergi.mode1.btn" : mode == 2 ? "dialogue.honkurtmemod.vergi.mode2.btn" : "dialogue.honkurtmemod.vergi.mode3.btn";
            String btnLabel = Component.m_237115_(btnKey).getString();
            // Centred on centerX because the single button is symmetric about it.
            guiGraphics.m_280056_(this.f_96547_, btnLabel, centerX - this.f_96547_.m_92895_(btnLabel) / 2, btnY + 8, 0xFFFFFF, true);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
