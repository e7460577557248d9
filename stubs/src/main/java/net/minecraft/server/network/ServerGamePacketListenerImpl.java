// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (plain, for running the mod without the game; not the real class).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    // every packet sent to this player's client, in order
    public final List<Packet<?>> standinSent = new ArrayList<>();

    /**
     * Only records the packet; the game's send writes it to the connection.
     */
    public void m_9829_(Packet<?> packet) { standinSent.add(packet); }
}
