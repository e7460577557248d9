// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppedEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.server;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
