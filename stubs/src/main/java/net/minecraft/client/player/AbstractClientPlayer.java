// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (plain, for running the mod without the game; not the real class).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    /**
     * Takes a name, where the game's constructor takes a GameProfile.
     */
    protected AbstractClientPlayer(ClientLevel level, String name) { super(level, name); }
}
