// Stand-in for Forge's net.minecraftforge.common.MinecraftForge (plain, for running the mod without the game; not the real class).
package net.minecraftforge.common;

public class MinecraftForge {
    public static final net.minecraftforge.eventbus.api.IEventBus EVENT_BUS = new net.minecraftforge.eventbus.EventBus();
}
