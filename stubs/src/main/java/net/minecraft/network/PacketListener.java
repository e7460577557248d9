// Stand-in for Minecraft's net.minecraft.network.PacketListener (plain, for running the mod without the game; not the real class).
package net.minecraft.network;

public interface PacketListener {
}
