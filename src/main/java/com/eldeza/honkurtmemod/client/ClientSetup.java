/*
 * Client-only registration on the mod bus. Forge calls these static handlers during client
 * startup. They bind each entity type in ModEntities to a renderer, register the one model layer
 * this class supplies, and install tint handlers for two groups of blocks. Both tint handlers
 * check the client's state on every call. They return a fixed color while the "ruya_dimension"
 * match holds, and otherwise return the biome tint, with grass coloring as the fallback for the
 * first group and foliage coloring for the second.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.entity.AnimeGirlRenderer;
import com.eldeza.honkurtmemod.entity.ArabBossRenderer;
import com.eldeza.honkurtmemod.entity.BuzzvillagerBossRenderer;
import com.eldeza.honkurtmemod.entity.DayiRenderer;
import com.eldeza.honkurtmemod.entity.DuckBossRenderer;
import com.eldeza.honkurtmemod.entity.EnesBaturRenderer;
import com.eldeza.honkurtmemod.entity.EntityDumbBossRenderer;
import com.eldeza.honkurtmemod.entity.FartProjectileRenderer;
import com.eldeza.honkurtmemod.entity.GigaToeBossRenderer;
import com.eldeza.honkurtmemod.entity.GucluKoyluRenderer;
import com.eldeza.honkurtmemod.entity.HogriderRenderer;
import com.eldeza.honkurtmemod.entity.KekoRenderer;
import com.eldeza.honkurtmemod.entity.KnifeChickenRenderer;
import com.eldeza.honkurtmemod.entity.Koylu21Renderer;
import com.eldeza.honkurtmemod.entity.NasreddinHocaRenderer;
import com.eldeza.honkurtmemod.entity.NoobRenderer;
import com.eldeza.honkurtmemod.entity.SivriSinekModel;
import com.eldeza.honkurtmemod.entity.SivriSinekRenderer;
import com.eldeza.honkurtmemod.entity.StinkyFeetRenderer;
import com.eldeza.honkurtmemod.entity.TntBombRenderer;
import com.eldeza.honkurtmemod.entity.VergiManRenderer;
import com.eldeza.honkurtmemod.entity.VergiNpcRenderer;
import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * value = Dist.CLIENT keeps this class from loading on a dedicated server, where the renderer
 * classes it references are absent. bus = MOD is required because these registration events fire
 * on the mod bus, not on the Forge bus.
 */
@Mod.EventBusSubscriber(modid = "honkurtmemod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call pairs an entity type, taken with get() from its registry object, with a
        // constructor reference. Forge calls that constructor later with a renderer context. This
        // event comes after registration, so get() returns a filled entry.
        event.registerEntityRenderer(ModEntities.KEKO.get(), KekoRenderer::new);
        event.registerEntityRenderer(ModEntities.NASREDDIN_HOCA.get(), NasreddinHocaRenderer::new);
        event.registerEntityRenderer(ModEntities.NOOB.get(), NoobRenderer::new);
        event.registerEntityRenderer(ModEntities.GUCLU_KOYLU.get(), GucluKoyluRenderer::new);
        event.registerEntityRenderer(ModEntities.VERGI_MAN.get(), VergiManRenderer::new);
        event.registerEntityRenderer(ModEntities.VERGI_NPC.get(), VergiNpcRenderer::new);
        event.registerEntityRenderer(ModEntities.DAYI.get(), DayiRenderer::new);
        event.registerEntityRenderer(ModEntities.ANIME_GIRL.get(), AnimeGirlRenderer::new);
        event.registerEntityRenderer(ModEntities.HOGRIDER.get(), HogriderRenderer::new);
        event.registerEntityRenderer(ModEntities.ENES_BATUR.get(), EnesBaturRenderer::new);
        event.registerEntityRenderer(ModEntities.KOYLU_21.get(), Koylu21Renderer::new);
        event.registerEntityRenderer(ModEntities.STINKY_FEET.get(), StinkyFeetRenderer::new);

        event.registerEntityRenderer(ModEntities.FART_PROJECTILE.get(), FartProjectileRenderer::new);
        // ThrownItemRenderer draws the entity as a flat item sprite. Its generic bound requires
        // each of these entity classes to supply the item it shows.
        event.registerEntityRenderer(ModEntities.SPIT_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.VOMIT_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CAY_BARDAGI_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TNT_BOMB.get(), TntBombRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGIC_ORB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DUCK_EGG_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DUCK_PEARL_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.KNIFE_CHICKEN.get(), KnifeChickenRenderer::new);

        event.registerEntityRenderer(ModEntities.ARAB_BOSS.get(), ArabBossRenderer::new);
        event.registerEntityRenderer(ModEntities.DUCK_BOSS.get(), DuckBossRenderer::new);
        event.registerEntityRenderer(ModEntities.BUZZVILLAGER_BOSS.get(), BuzzvillagerBossRenderer::new);
        event.registerEntityRenderer(ModEntities.GIGA_TOE_BOSS.get(), GigaToeBossRenderer::new);
        event.registerEntityRenderer(ModEntities.ENTITY_DUMB_BOSS.get(), EntityDumbBossRenderer::new);
        event.registerEntityRenderer(ModEntities.SIVRISINEK.get(), SivriSinekRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The body layer is registered under SivriSinekModel.LAYER_LOCATION so that a model baked
        // from that location finds its definition. No other renderer registers a layer in this
        // class.
        event.registerLayerDefinition(SivriSinekModel.LAYER_LOCATION, SivriSinekModel::createBodyLayer);
    }

    /**
     * Both handlers follow the same pattern and differ only in the fixed color, the fallback
     * source and their block lists: six blocks for the first handler and eight for the second.
     */
    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // Rüya Dünyası'nda çimen ve yaprak renklerini sabit renklere çevirir
        event.register((state, world, pos, tintIndex) -> {
            // The client instance is read inside the lambda on each tint request, not captured
            // once, so each call sees the client's current state.
            Minecraft mc = Minecraft.m_91087_();
            // The null check guards the client field before the call chain is followed. Only an
            // exact, case-sensitive match of the final string with "ruya_dimension" selects the
            // fixed color.
            if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("ruya_dimension")) {
                // As 0xRRGGBB this is red FF, green 88, blue E0. The same value is returned for
                // every tintIndex and position.
                return 0xFF88E0;
            }
            // When world or pos is null there is no position to sample, so the default grass value
            // is returned instead of a biome lookup.
            return world != null && pos != null ? BiomeColors.m_108793_(world, pos) : GrassColor.m_276205_();
        }, Blocks.f_50440_, Blocks.f_50034_, Blocks.f_50359_, Blocks.f_50035_, Blocks.f_50360_, Blocks.f_50130_);

        event.register((state, world, pos, tintIndex) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("ruya_dimension")) {
                // As 0xRRGGBB this is red E0, green 75, blue FF, the foliage group's counterpart
                // to the grass color above.
                return 0xE075FF;
            }
            // This is the foliage version of the grass fallback: the biome foliage tint at the
            // position, or FoliageColor's default value when world or pos is null.
            return world != null && pos != null ? BiomeColors.m_108804_(world, pos) : FoliageColor.m_46113_();
        }, Blocks.f_50050_, Blocks.f_50052_, Blocks.f_50051_, Blocks.f_50053_, Blocks.f_50054_, Blocks.f_50055_, Blocks.f_220838_, Blocks.f_50191_);
    }
}
