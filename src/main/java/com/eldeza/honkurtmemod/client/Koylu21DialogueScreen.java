/*
 * Dialogue panel for the given entity id, with a fight button and a silent button side by side.
 * Fight sends a VergiActionPacket with the value 10 and the entity id, then closes the screen;
 * silent only closes it. m_7861_ sends a NoobInteractPacket carrying the negated id when the id is
 * positive. The drawing method paints framed boxes, hover highlights and centred labels over the
 * same rectangles the two widgets occupy. Any layout change must therefore be made in both m_7856_
 * and the drawing method.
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
public class Koylu21DialogueScreen extends Screen {

    private final int entityId;

    public Koylu21DialogueScreen(int entityId) {
        super(Component.m_237115_("dialogue.honkurtmemod.koylu21.title"));
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int btnY = this.f_96544_ / 2 + 24;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("dialogue.honkurtmemod.koylu21.fight"),
                btn -> {
                    ModNetwork.CHANNEL.sendToServer(new VergiActionPacket(10, entityId));
                    this.m_7379_();
                })
                .m_252987_(centerX - 135, btnY, 125, 24)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("dialogue.honkurtmemod.koylu21.silent"),
                btn -> {
                    // Sessiz gec: sadece ekrani kapat
                    this.m_7379_();
                })
                .m_252987_(centerX + 10, btnY, 125, 24)
                .m_253136_());
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // As in GucluKoyluDialogueScreen, only a positive id sends a packet, and the id is sent
        // negated.
        if (entityId > 0) {
            ModNetwork.CHANNEL.sendToServer(new NoobInteractPacket(-entityId));
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        int boxLeft = centerX - 165;
        int boxRight = centerX + 165;
        int boxTop = centerY - 55;
        int boxBottom = centerY + 60;

        String title = Component.m_237115_("dialogue.honkurtmemod.koylu21.title").getString();
        String text = Component.m_237115_("dialogue.honkurtmemod.koylu21.text").getString();

        // Cerceve
        int borderColor = 0xFFFF3333;
        // Cerceve ve ana kutu
        guiGraphics.m_280509_(boxLeft - 2, boxTop - 2, boxRight + 2, boxBottom + 2, borderColor);
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, 0xF0181418);

        // Baslik cubugu
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxTop + 22, 0xFF2E1818);
        int titleW = this.f_96547_.m_92895_(title);
        guiGraphics.m_280056_(this.f_96547_, title, centerX - titleW / 2, boxTop + 7, 0xFFFF5555, true);

        // Diyalog metni
        int textW = this.f_96547_.m_92895_(text);
        guiGraphics.m_280056_(this.f_96547_, text, centerX - textW / 2, boxTop + 40, 0xFFFFFF, true);

        // Buton siniri renkleri
        int btnY = centerY + 24;
        // These rectangles repeat the widget bounds: fight spans centerX - 135 to centerX - 10 and
        // silent spans centerX + 10 to centerX + 135, with a 20-px gap between them. The hover
        // tests count the right and bottom edges as inside.
        boolean hoverFight = mouseX >= centerX - 135 && mouseX <= centerX - 10
                && mouseY >= btnY && mouseY <= btnY + 24;
        guiGraphics.m_280509_(centerX - 135, btnY, centerX - 10, btnY + 24, hoverFight ? 0xFFFF7777 : 0xFF881111);
        // The inner fill is inset 2 px on every side, which leaves a 2-px border in the outer
        // colour.
        guiGraphics.m_280509_(centerX - 133, btnY + 2, centerX - 12, btnY + 22, hoverFight ? 0xFFE52222 : 0xFFCC1818);

        boolean hoverSilent = mouseX >= centerX + 10 && mouseX <= centerX + 135
                && mouseY >= btnY && mouseY <= btnY + 24;
        guiGraphics.m_280509_(centerX + 10, btnY, centerX + 135, btnY + 24, hoverSilent ? 0xFFAAAAAA : 0xFF444444);
        guiGraphics.m_280509_(centerX + 12, btnY + 2, centerX + 133, btnY + 22, hoverSilent ? 0xFF777777 : 0xFF555555);

        // Button yazilari
        String fightTxt = Component.m_237115_("dialogue.honkurtmemod.koylu21.fight").getString();
        // Labels are centred on ±72, half a pixel from each button's true centre at ±72.5, because
        // the integer offsets truncate.
        guiGraphics.m_280056_(this.f_96547_, fightTxt, centerX - 72 - this.f_96547_.m_92895_(fightTxt) / 2, btnY + 8, 0xFFFFFF, true);

        String silentTxt = Component.m_237115_("dialogue.honkurtmemod.koylu21.silent").getString();
        guiGraphics.m_280056_(this.f_96547_, silentTxt, centerX + 72 - this.f_96547_.m_92895_(silentTxt) / 2, btnY + 8, 0xFFFFFF, true);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
