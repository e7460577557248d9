// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (plain, for running the mod without the game; not the real class).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;

/** The client's view of the server level the player is in: same blocks, entities (same ids) and time; client side. */
public class ClientLevel extends net.minecraft.world.level.Level {
    private final ServerLevel view;

    public ClientLevel(ServerLevel view) {
        super(view);
        this.view = view;
    }

    public ServerLevel standinServerLevel() { return view; }
}
