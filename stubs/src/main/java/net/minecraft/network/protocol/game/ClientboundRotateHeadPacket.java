// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundRotateHeadPacket (plain, for running the mod without the game; not the real class).
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundRotateHeadPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int entityId;
    /** head yaw in 1/256 turns */
    public final byte yHeadRot;
    public ClientboundRotateHeadPacket(Entity entity, byte yHeadRot) { this.entityId = entity.m_19879_(); this.yHeadRot = yHeadRot; }
}
