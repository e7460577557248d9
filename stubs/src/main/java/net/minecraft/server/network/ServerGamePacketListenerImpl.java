// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (plain, for running the mod without the game; not the real class).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    // every packet sent to this player's client, in order; the client may also take them as they come
    public final List<Packet<?>> standinSent = new ArrayList<>();
    public Consumer<Packet<?>> standinClient;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }
    public void m_9829_(Packet<?> packet) {
        standinSent.add(packet);
        if (standinClient != null) standinClient.accept(packet);
    }
}
