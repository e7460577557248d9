/*
 * Dialogue panel for the entity whose id is passed in, offering a single fight button. Clicking it
 * sends a BossFightPacket with that id to the server and closes the screen. m_7861_ sends a
 * NoobInteractPacket carrying the negated id when the id is positive. The clickable widget is
 * added in m_7856_, and the drawing method paints its own pulsing box over the same area. The
 * pulse is driven by animationTick, which m_86600_ increments.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.network.BossFightPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.NoobInteractPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * GucluKoyluDialogueScreen — Güçlü Köylü için açılan
 * koyu NPC diyalog ekranı.
 */
@OnlyIn(Dist.CLIENT)
public class GucluKoyluDialogueScreen extends Screen {

    private final int entityId;
    private int animationTick = 0;

    public GucluKoyluDialogueScreen(int entityId) {
        super(Component.m_237115_("dialogue.honkurtmemod.guclu_koylu.title"));
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int btnY = this.f_96544_ / 2 + 18;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("dialogue.honkurtmemod.guclu_koylu.fight"),
                btn -> {
                    ModNetwork.CHANNEL.sendToServer(new BossFightPacket(entityId));
                    this.m_7379_();
                })
                .m_252987_(centerX - 65, btnY, 130, 26)
                .m_253136_());
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Only a positive id sends the packet, and the value sent is negative; an id of 0 or below
        // sends nothing.
        if (entityId > 0) {
            ModNetwork.CHANNEL.sendToServer(new NoobInteractPacket(-entityId));
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The drawing method adds partialTick to this counter, so the pulse moves smoothly between
        // increments.
        animationTick++;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        int boxLeft = centerX - 155;
        int boxRight = centerX + 155;
        int boxTop = centerY - 55;
        int boxBottom = centerY + 58;

        // Kutu çerçevesi
        guiGraphics.m_280509_(boxLeft - 2, boxTop - 2, boxRight + 2, boxBottom + 2, 0xFFCC2222);

        // Ana kutu arkaplanı
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, 0xF0221212);

        // ── Başlık çubuğu ──
        String title = Component.m_237115_("dialogue.honkurtmemod.guclu_koylu.title").getString();
        int titleW = this.f_96547_.m_92895_(title);
        guiGraphics.m_280509_(boxLeft, boxTop, boxRight, boxTop + 22, 0xFF421818);
        guiGraphics.m_280056_(this.f_96547_, title, centerX - titleW / 2, boxTop + 7, 0xFF5555, true);

        // ── Diyalog metni ──
        String text = Component.m_237115_("dialogue.honkurtmemod.guclu_koylu.text").getString();
        int textW = this.f_96547_.m_92895_(text);
        guiGraphics.m_280056_(this.f_96547_, text, centerX - textW / 2, boxTop + 38, 0xFFFFFF, true);

        // ── SAVAŞ Butonu (hover + pulsing border) ──
        float pulseTime = animationTick + partialTick;
        // If Mth.m_14031_ returns a value in -1..1, wave spans 0..1 and expand spans 0 to 3 px. At
        // wave 0.5, expand is round(1.5) = 2.
        float wave = (Mth.m_14031_(pulseTime * 0.22f) + 1.0f) * 0.5f;
        int expand = Math.round(wave * 3.0f);
        
        // At expand 0 this box matches the widget bounds set in m_7856_. It grows by expand on
        // each side horizontally and by expand / 2, at most 1 px, vertically.
        int btnX1 = centerX - 65 - expand;
        int btnX2 = centerX + 65 + expand;
        int btnY1 = centerY + 18 - (expand / 2);
        int btnY2 = centerY + 44 + (expand / 2);

        // The hover test uses the current expanded bounds, and the edges count as inside.
        boolean isHovering = mouseX >= btnX1 && mouseX <= btnX2 && mouseY >= btnY1 && mouseY <= btnY2;

        // Red runs from 185 to 250 as wave changes. At wave 0.5 red is 217, so the fill when not
        // hovered is 0xFFD91414.
        int redBase = Mth.m_14045_((int)(185 + wave * 65), 0, 255);
        int gb = isHovering ? 45 : 20;
        int btnFill = 0xFF000000 | (redBase << 16) | (gb << 8) | gb;

        int pulseW = 2;
        int btnBorder = isHovering ? 0xFFFFAAAA : 0xFFFF4444;

        guiGraphics.m_280509_(btnX1 - pulseW, btnY1 - pulseW, btnX2 + pulseW, btnY2 + pulseW, btnBorder);
        guiGraphics.m_280509_(btnX1, btnY1, btnX2, btnY2, btnFill);

        String fightText = Component.m_237115_("dialogue.honkurtmemod.guclu_koylu.fight").getString();
        int fightW = this.f_96547_.m_92895_(fightText);
        guiGraphics.m_280056_(this.f_96547_, fightText, centerX - fightW / 2, (btnY1 + btnY2) / 2 - 4, 0xFFFFFF, true);
    }

    @Override
    public boolean m_7043_() { return false; }
}
