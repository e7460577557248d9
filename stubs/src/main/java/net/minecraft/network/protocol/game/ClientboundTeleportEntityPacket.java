// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket (plain, for running the mod without the game; not the real class).
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int entityId;
    public final double x, y, z;
    public final float yRot, xRot;
    public ClientboundTeleportEntityPacket(Entity e) {
        // Angles stay floats; the game sends them as bytes.
        entityId = e.m_19879_(); x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_(); yRot = e.m_146908_(); xRot = e.m_146909_();
    }
}
