/*
 * Entry point of the mod. The constructor takes the mod event bus, hands it to the block, item,
 * entity and sound registration classes, and then attaches three listeners to that bus: common
 * setup, client setup and creative-tab filling. Common setup starts networking through
 * enqueueWork. The creative-tab listener adds the mod's items to several vanilla tabs, matching
 * each tab by its key.
 */
package com.eldeza.honkurtmemod;

import com.eldeza.honkurtmemod.init.ModBlocks;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.ModNetwork;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The id here, MOD_ID and the modid in ClientSetup's subscriber annotation are three separate
 * literals. All three must stay the same string for Forge to link them to one mod.
 */
@Mod("honkurtmemod")
public class EldezaMod {

    public static final String MOD_ID = "honkurtmemod";
    /**
     * LogManager.getLogger() with no argument names the logger after the calling class, so log
     * lines show this class's name.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    public EldezaMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each call passes the mod bus to that registration class. Running the calls in the
        // constructor makes them happen before the bus fires any of its lifecycle events.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModSounds.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::addCreative);

        // The game-wide Forge bus is a different bus from the mod bus. The three listeners above
        // are attached to the mod bus only.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after the parallel setup dispatch, not on
        // a setup worker thread, so ModNetwork.init() runs once and in sequence.
        event.enqueueWork(() -> {
            ModNetwork.init();
        });
    }

    private void clientSetup(FMLClientSetupEvent event) {
    }

    /**
     * Forge calls this once for each creative tab it builds. Every if compares the tab key by
     * identity and adds its items in the order listed. An item can land in more than one tab:
     * MIKROFON appears in the first two blocks and CIKOLATA in the second and third.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Two different tab keys share this same set of three items.
        if (event.getTabKey() == CreativeModeTabs.f_256797_ || event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.MUTFAK_BICAGI);
            event.accept(ModItems.MIKROFON);
            event.accept(ModItems.ANCIENT_STINKY_TOE);
        }

        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.accept(ModItems.ELLI_KURUS);
            event.accept(ModItems.CIKOLATA);
            event.accept(ModItems.MIKROFON);
        }

        if (event.getTabKey() == CreativeModeTabs.f_256839_) {
            event.accept(ModItems.CIKOLATA);
            event.accept(ModItems.CAY_BARDAGI);
        }

        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ModItems.KEKO_SPAWN_EGG);
            event.accept(ModItems.NASREDDIN_HOCA_SPAWN_EGG);
            event.accept(ModItems.NOOB_SPAWN_EGG);
            event.accept(ModItems.GUCLU_KOYLU_SPAWN_EGG);
            event.accept(ModItems.VERGI_MAN_SPAWN_EGG);
            event.accept(ModItems.DAYI_SPAWN_EGG);
            event.accept(ModItems.ENES_BATUR_SPAWN_EGG);
            event.accept(ModItems.KOYLU_21_SPAWN_EGG);
            event.accept(ModItems.STINKY_FEET_SPAWN_EGG);
            event.accept(ModItems.SIVRISINEK_SPAWN_EGG);
        }
    }
}
