// Stand-in for Forge's net.minecraftforge.event.server.ServerLifecycleEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
    protected final MinecraftServer server;
    public ServerLifecycleEvent(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
}
