/*
 * Draws a fixed 280 × 240 panel centred on screen that shows five boss markers at fixed block
 * offsets from a foot origin, plus the local player's position and facing relative to that origin.
 * The drawing method works out the panel corner and the origin point, draws the frame, title and
 * guide cross, then calls drawBossEntry for each boss. drawBossEntry uses hasItem to choose a done
 * or active style by searching the player's inventory for that boss's foot item. The player marker
 * reads the origin from static fields in NoobQuestClientHandler. M or Escape closes the screen.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.init.ModItems;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Ayak Haritasi — Savas alaninin ustten gorunumu.
 * M tusu veya ESC ile kapanir.
 */
@OnlyIn(Dist.CLIENT)
public class FootMapScreen extends Screen {

    // ── Textures ──────────────────────────────────────────────────────────
    private static final ResourceLocation ICON_ARAB    = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_arab.png");
    private static final ResourceLocation ICON_DUCK    = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_duck.png");
    private static final ResourceLocation ICON_BUZZ    = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_buzzvillager.png");
    private static final ResourceLocation ICON_TOE     = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_giga_toe.png");
    private static final ResourceLocation ICON_DUMB    = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_entity_dumb.png");
    private static final ResourceLocation ICON_PLAYER  = new ResourceLocation("honkurtmemod", "textures/gui/map/icon_player.png");

    // ── Map layout ────────────────────────────────────────────────────────
    private static final int MAP_W   = 280; // map panel width (px)
    private static final int MAP_H   = 240; // map panel height (px)

    // ── Constructor ───────────────────────────────────────────────────────
    public FootMapScreen() {
        super(Component.m_237115_("gui.honkurtmemod.foot_map.title"));
    }

    /**
     * M and ESC both close the screen and consume the key so it is not handled again.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // M key or ESC closes
        if (keyCode == GLFW.GLFW_KEY_M || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        // For a 480-px-wide screen, mapX is (480 - 280) / 2 = 100; an odd leftover rounds down.
        int mapX = (this.f_96543_  - MAP_W) / 2;
        int mapY = (this.f_96544_ - MAP_H) / 2;

        // (cx, cy) is the origin point, and every boss and the player are placed as offsets from
        // it. cy sits 10 px below the panel centre to clear the title bar.
        int cx   = mapX + MAP_W / 2;           // screen x of the foot origin
        int cy   = mapY + MAP_H / 2 + 10;       // screen y (shifted down for title)

        // ── Background panels ─────────────────────────────────────────────
        // Outer frame
        g.m_280509_(mapX - 3, mapY - 3, mapX + MAP_W + 3, mapY + MAP_H + 3, 0xFF8B6B38);
        g.m_280509_(mapX - 1, mapY - 1, mapX + MAP_W + 1, mapY + MAP_H + 1, 0xFF4A351B);
        // Inner bg (very dark)
        g.m_280509_(mapX, mapY, mapX + MAP_W, mapY + MAP_H, 0xF02A241B);

        // Title bar
        g.m_280509_(mapX, mapY, mapX + MAP_W, mapY + 22, 0xFF3D3222);
        String title = Component.m_237115_("gui.honkurtmemod.foot_map.title").getString();
        g.m_280056_(f_96547_, title, cx - f_96547_.m_92895_(title) / 2, mapY + 7, 0xFFE0B050, true);

        // Divider lines (cross)
        g.m_280656_(mapX + 15, mapX + MAP_W - 15, cy, 0x40FFFFFF);
        // The vertical guide starts below the 22-px title bar, and both guides cross at the origin
        // point.
        g.m_280315_(cx, mapY + 28, mapY + MAP_H - 15, 0x40FFFFFF);

        // ── Boss entries ──────────────────────────────────────────────────
        // 1 blok = 1.6667 px
        double PPB = 1.6666666666666667;

        // Offsets are block distances times PPB, truncated to whole pixels: 40 blocks gives 66 px
        // and 32 gives 53 px. Screen y grows downward, so Duck at +40 lies below the origin and
        // Giga Toe above it. p may be null.
        Player p = Minecraft.m_91087_().f_91074_;
        drawBossEntry(g, cx + (int)( 40  * PPB) , cy + (int)(  0  * PPB), ICON_ARAB,  "Arab",         ModItems.ARAB_FOOT.get(),            p);
        drawBossEntry(g, cx + (int)(  0  * PPB) , cy + (int)( 40  * PPB), ICON_DUCK,  "Duck",         ModItems.DUCK_FOOT.get(),            p);
        drawBossEntry(g, cx + (int)(-40  * PPB) , cy + (int)(  0  * PPB), ICON_BUZZ,  "Buzzvillager", ModItems.BUZZVILLAGER_FOOT.get(),   p);
        drawBossEntry(g, cx + (int)(  0  * PPB) , cy + (int)(-40  * PPB), ICON_TOE,   "Giga Toe",     ModItems.GIGA_TOE_FOOT.get(),        p);
        drawBossEntry(g, cx + (int)( 32  * PPB) , cy + (int)( 32  * PPB), ICON_DUMB,  "Entity Dumb",  ModItems.ENTITY_DUMB_FOOT.get(),     p);

        // ── Player marker ─────────────────────────────────────────────────
        if (p != null) {
            // The offsets are taken against the static footOriginX and footOriginZ fields, which
            // are read again on every draw.
            double relX = p.m_20185_() - NoobQuestClientHandler.footOriginX;
            double relZ = p.m_20189_() - NoobQuestClientHandler.footOriginZ;
            // +relX = doğu (sağ), +relZ = güney (aşağı) → harita yönleri korumak için dönme yok
            int pxDraw = cx + (int) Math.max(-115, Math.min(115, relX * PPB));
            int pzDraw = cy + (int) Math.max(-85,  Math.min(85,  relZ * PPB));

            // Oyuncuyu ikon olarak çiz (yönünü gösterir)
            g.m_280168_().m_85836_();
            // The icon is drawn at -8, -8 after the translation, so the 16-px square is centred on
            // the marker point and turns about its centre by p.m_146908_() plus 180 degrees.
            g.m_280168_().m_252880_(pxDraw, pzDraw, 0);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(p.m_146908_() + 180f));
            g.m_280163_(ICON_PLAYER, -8, -8, 0f, 0f, 16, 16, 16, 16);
            g.m_280168_().m_85849_();

            // Shows absolute world coordinates rather than offsets, truncated toward zero so -3.7
            // becomes -3, centred 11 px below the marker.
            String coords = String.format("Siz (%d, %d)", (int) p.m_20185_(), (int) p.m_20189_());
            g.m_280056_(f_96547_, coords, pxDraw - f_96547_.m_92895_(coords) / 2, pzDraw + 11, 0x55FF55, true);
        }

        // ── Bottom hint ───────────────────────────────────────────────────
        String hint = Component.m_237115_("gui.honkurtmemod.foot_map.close_hint").getString();
        g.m_280056_(f_96547_, hint, cx - f_96547_.m_92895_(hint) / 2, mapY + MAP_H - 12, 0x888888, false);

        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Boss ikonunu cizer, adini ve durumunu (kesildi/kilicli) gostrer.
     */
    private void drawBossEntry(GuiGraphics g, int x, int y,
                                ResourceLocation icon, String name,
                                Item footItem, Player player) {
        // The done state depends only on whether the foot item is carried right now. With no
        // player, every entry shows the sword style.
        boolean killed = player != null && hasItem(player, footItem);

        // Ikon
        g.m_280163_(icon, x - 8, y - 8, 0, 0, 16, 16, 16, 16);

        if (killed) {
            // Ayak tasiniyor: yesil onay + yazi yesil
            g.m_280056_(f_96547_, "[✓]", x - 6, y - 17, 0x55FF55, true);
            g.m_280056_(f_96547_, name, x - f_96547_.m_92895_(name) / 2, y + 9, 0x88AA88, true);
        } else {
            // Aktif boss: kilic kirmizi + yazi altin
            g.m_280056_(f_96547_, "⚔", x - 4, y - 17, 0xFF5555, true);
            g.m_280056_(f_96547_, name, x - f_96547_.m_92895_(name) / 2, y + 9, 0xFFE080, true);
        }
    }

    private boolean hasItem(Player player, Item item) {
        // Stops at the first slot whose stack matches item, so the search makes at most one pass
        // over the inventory.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        return false;
    }
}
