// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (plain, for running the mod without the game; not the real class).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
