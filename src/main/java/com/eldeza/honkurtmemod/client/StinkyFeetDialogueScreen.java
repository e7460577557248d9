/*
 * Opens a dialogue for an entity whose contents depend on whether the player carries all five foot
 * items. m_7856_ scans the inventory once, then adds either a single claim button that sends
 * StinkyFeetActionPacket(1) or an enter button sending StinkyFeetActionPacket(0) beside a close
 * button; each button ends with m_7379_. The render method reads the same flag to pick the border
 * colour and text, and m_7861_ sends a negated NoobInteractPacket for positive ids, as the other
 * dialogue screens do.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.NoobInteractPacket;
import com.eldeza.honkurtmemod.network.StinkyFeetActionPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class StinkyFeetDialogueScreen extends Screen {
    private final int entityId;
    /**
     * Set only in m_7856_, so items gained or lost while the screen is open do not change it until
     * that method runs again.
     */
    private boolean hasAllFeet = false;

    public StinkyFeetDialogueScreen(int entityId) {
        super(Component.m_237115_("dialogue.honkurtmemod.stinky_feet.title"));
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a local player the flag stays false and the enter/close pair is shown.
        if (player != null) {
            // Each item may sit in any slot, and the stack size is not checked: one matching stack
            // per item is enough.
            hasAllFeet = hasItem(player, ModItems.ARAB_FOOT.get()) &&
                         hasItem(player, ModItems.DUCK_FOOT.get()) &&
                         hasItem(player, ModItems.BUZZVILLAGER_FOOT.get()) &&
                         hasItem(player, ModItems.GIGA_TOE_FOOT.get()) &&
                         hasItem(player, ModItems.ENTITY_DUMB_FOOT.get());
        }

        int centerX = this.f_96543_ / 2;
        int btnY = this.f_96544_ / 2 + 50;

        if (hasAllFeet) {
            // Claim butonu
            Button claimBtn = Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.stinky_feet.claim"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new StinkyFeetActionPacket(1));
                this.m_7379_();
            }).m_252987_(centerX - 100, btnY, 200, 24).m_253136_();
            this.m_142416_(claimBtn);
        } else {
            // Giriş butonu
            Button enterDimBtn = Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.stinky_feet.enter"), btn -> {
                ModNetwork.CHANNEL.sendToServer(new StinkyFeetActionPacket(0));
                this.m_7379_();
            }).m_252987_(centerX - 120, btnY, 115, 24).m_253136_();
            
            // İptal Butonu
            Button closeBtn = Button.m_253074_(Component.m_237115_("dialogue.honkurtmemod.stinky_feet.close"), btn -> this.m_7379_())
                    .m_252987_(centerX + 5, btnY, 115, 24).m_253136_();
            
            this.m_142416_(enterDimBtn);
            this.m_142416_(closeBtn);
        }
    }

    /**
     * Scans every slot index below m_6643_() in order and returns true at the first stack that
     * passes m_150930_ for the item; if none does, it returns false.
     */
    private boolean hasItem(Player player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); ++i) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        }
        return false;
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

        int dlgW = 330;
        int dlgH = 165;
        int dlgX = centerX - dlgW / 2;
        int dlgY = centerY - 80;

        // Gold frame and title when the player can claim, green otherwise.
        int borderColor = hasAllFeet ? 0xFFFFD700 : 0xFF55FF55; // Altın sarısı veya yeşil glow
        
        // Dış çerçeve
        guiGraphics.m_280509_(dlgX - 2, dlgY - 2, dlgX + dlgW + 2, dlgY + dlgH + 2, borderColor);
        // Ana arka plan
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + dlgH, 0xF0182414);

        // Başlık alanı
        guiGraphics.m_280509_(dlgX, dlgY, dlgX + dlgW, dlgY + 24, 0xFF243D1F);
        String titleText = Component.m_237115_("dialogue.honkurtmemod.stinky_feet.title").getString();
        int titleW = this.f_96547_.m_92895_(titleText);
        guiGraphics.m_280056_(this.f_96547_, titleText, centerX - titleW / 2, dlgY + 8, borderColor, true);

        // Metin
        String dialogueKey = hasAllFeet ? "dialogue.honkurtmemod.stinky_feet.ready_text"
                                        : "dialogue.honkurtmemod.stinky_feet.intro_text";
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237115_(dialogueKey), 304);
        int textY = dlgY + 32;
        for (FormattedCharSequence line : lines) {
            guiGraphics.m_280649_(this.f_96547_, line, dlgX + 14, textY, 0xFFFFFF, true);
            textY += 12;
        }

        // Runs after the box is drawn, so whatever the superclass paints, including the added
        // buttons, appears on top of the background.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
