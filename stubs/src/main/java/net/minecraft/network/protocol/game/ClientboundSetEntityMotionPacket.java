// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket (plain, for running the mod without the game; not the real class).
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final int entityId;
    public final Vec3 motion;
    /**
     * Unclamped here; the game clamps each axis to ±3.9.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) { this.entityId = entity.m_19879_(); this.motion = entity.m_20184_(); }
}
