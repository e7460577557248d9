// Stand-in for Forge's net.minecraftforge.event.server.ServerAboutToStartEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.server;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
