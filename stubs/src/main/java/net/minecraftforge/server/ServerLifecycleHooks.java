// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks (plain, for running the mod without the game; not the real class).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /**
     * Null until set here, unlike Forge, which sets it when a server starts.
     */
    private static MinecraftServer current;
    public static MinecraftServer getCurrentServer() { return current; }
    public static void standinSetCurrentServer(MinecraftServer server) { current = server; }
}
