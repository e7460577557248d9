/*
 * Draws a blood meter and a catch-key hint on the HUD while a SivriSinekEntity is attached to the
 * local player, and turns presses of the catch key into a CatchMosquitoPacket sent to the server.
 * One static KeyMapping is shared by both paths: the nested mod-bus class registers it, the
 * overlay reads its bound key for the hint text, and the key handler matches input against it.
 * Both handlers return early when the player or level is null or when
 * MosquitoCutsceneClientHandler reports an active cutscene.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.network.CatchMosquitoPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "honkurtmemod", value = Dist.CLIENT)
public class MosquitoHudOverlay {

    // KeyMapping: registered on MOD bus, used on FORGE bus — SAME instance
    public static final KeyMapping KEY_CATCH_MOSQUITO = new KeyMapping(
            "key.honkurtmemod.catch_mosquito",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            "key.categories.honkurtmemod"
    );

    // ──────────────────────────────────────────────────────────────────────
    // MOD-BUS: register the key mapping — must use the exact same static instance
    // ──────────────────────────────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "honkurtmemod", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(KEY_CATCH_MOSQUITO);
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // FORGE-BUS: HUD overlay drawn after all vanilla UI
    // ──────────────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when there is no local player or level, since every step below
        // dereferences both.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Hides the whole overlay during the mosquito cutscene.
        if (MosquitoCutsceneClientHandler.isCutsceneActive()) return;

        // Searches the player's bounding box grown by 2.0 for mosquitoes that pass m_6084_() and
        // whose getAttachedPlayerId() equals the player's m_19879_() value.
        List<SivriSinekEntity> attached = mc.f_91073_.m_6443_(
                SivriSinekEntity.class,
                mc.f_91074_.m_20191_().m_82400_(2.0),
                s -> s.m_6084_() && s.getAttachedPlayerId() == mc.f_91074_.m_19879_()
        );
        if (attached.isEmpty()) return;

        // If several mosquitoes match, only the first in the returned list drives the meter.
        SivriSinekEntity mosquito = attached.get(0);
        float blood = mosquito.getBloodAmount();

        GuiGraphics gui = event.getGuiGraphics();
        int screenWidth  = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // ── Blood meter bar ───────────────────────────────────────────────
        int barWidth  = 81;
        int barHeight = 6;
        // Starting 91 pixels left of centre with a width of 81, the bar ends 10 pixels left of
        // centre.
        int barX      = screenWidth / 2 - 91;  // near hotbar left
        // Raised further when the armor bar is shown
        int barY      = screenHeight - (mc.f_91074_.m_21230_() > 0 ? 58 : 48);

        // Background
        gui.m_280509_(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF000000);
        gui.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF330000);

        // Fill
        int fillWidth = (int) ((blood / 100.0f) * barWidth);
        // Below a blood value of 100/81, about 1.23, the width truncates to 0 and only the dark
        // background shows.
        if (fillWidth > 0) {
            gui.m_280509_(barX, barY, barX + fillWidth, barY + barHeight, 0xFFD50000);
            gui.m_280509_(barX, barY, barX + fillWidth, barY + 1, 0xFFFF5555); // highlight top
        }

        // Label
        Component label = Component.m_237113_("🩸 ")
                .m_7220_(Component.m_237110_("hud.honkurtmemod.blood_meter", (int)(blood)));
        // The colour steps on strict thresholds: 80 is bright red, exactly 75 falls to pale red,
        // and 40 or less stays white.
        int labelColor = blood > 75 ? 0xFFFF3333 : blood > 40 ? 0xFFFF8888 : 0xFFFFFFFF;
        gui.m_280614_(mc.f_91062_, label, barX, barY - 10, labelColor, true);

        // ── Key hint (pulsing) ────────────────────────────────────────────
        float pulse = (float) Math.sin((mc.f_91073_.m_46467_() + mc.m_91296_()) * 0.25f);
        ChatFormatting hintFmt = pulse > 0 ? ChatFormatting.YELLOW : ChatFormatting.GOLD;
        Component hint = Component
                .m_237113_("[" + KEY_CATCH_MOSQUITO.m_90863_().getString() + "] ")
                .m_7220_(Component.m_237115_("key.honkurtmemod.catch_mosquito"))
                .m_130944_(hintFmt, ChatFormatting.BOLD);
        // The hint sits 10 pixels above the label, which is itself 10 above the bar, and shows the
        // currently bound key name followed by the translated action name.
        gui.m_280614_(mc.f_91062_, hint, barX, barY - 20, 0xFFFFFF, true);
    }

    // ──────────────────────────────────────────────────────────────────────
    // FORGE-BUS: catch key pressed → ask the server to catch a nearby mosquito
    // ──────────────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Ignores the key during the cutscene, so it cannot request a catch then.
        if (MosquitoCutsceneClientHandler.isCutsceneActive()) return;

        // Match the key code against the KeyMapping bind OR its held state (handles custom binds);
        // not while a screen is open, so typing the key does not catch
        boolean isOurKey = event.getAction() == GLFW.GLFW_PRESS && mc.f_91080_ == null
                && (KEY_CATCH_MOSQUITO.m_90832_(event.getKey(), event.getScanCode())
                    || KEY_CATCH_MOSQUITO.m_90857_());

        // Releases and auto-repeats end here, because only GLFW_PRESS counts.
        if (!isOurKey) return;

        // Uses a 3.0 grow, wider than the 2.0 the HUD uses, and also accepts any mosquito whose
        // getVariant() is 0, attached to this player or not.
        List<SivriSinekEntity> mosquitos = mc.f_91073_.m_6443_(
                SivriSinekEntity.class,
                mc.f_91074_.m_20191_().m_82400_(3.0),
                s -> s.m_6084_() && (s.getAttachedPlayerId() == mc.f_91074_.m_19879_()
                                     || s.getVariant() == 0)
        );

        // The packet is built with no arguments and names no mosquito, so the client only checks
        // that at least one candidate exists before asking.
        if (!mosquitos.isEmpty()) {
            ModNetwork.CHANNEL.sendToServer(new CatchMosquitoPacket());
        }
    }
}
