// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (plain, for running the mod without the game; not the real class).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(IEventBus modEventBus) { this.modEventBus = modEventBus; }

    /** The context of the mod being loaded; the stand-in launch sets it before building the mod. */
    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("no mod is being loaded (FMLJavaModLoadingContext not set up)");
        return current;
    }

    public static void standinBegin(IEventBus modEventBus) { current = new FMLJavaModLoadingContext(modEventBus); }

    public IEventBus getModEventBus() { return modEventBus; }
}
