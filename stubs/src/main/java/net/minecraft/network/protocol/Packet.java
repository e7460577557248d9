// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (plain, for running the mod without the game; not the real class).
package net.minecraft.network.protocol;

/** Stand-in: packets are values; the in-process stand-in has no wire, so nothing is handled or encoded. */
public interface Packet<T extends net.minecraft.network.PacketListener> {
}
