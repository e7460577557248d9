// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(net.minecraft.server.MinecraftServer server) { super(server); }
}
