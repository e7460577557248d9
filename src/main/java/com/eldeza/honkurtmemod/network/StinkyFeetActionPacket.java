/*
 * Sends one of three action codes to the server, which applies it to the sending player through
 * FootDimensionHandler: entering, claiming a reward, or leaving.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.FootDimensionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class StinkyFeetActionPacket {
    /**
     * These values are the wire format, and only the int is encoded, so the client and server must
     * use the same numbers.
     */
    public static final int FOOT_DIM_ENTER   = 0;
    public static final int TOE_REWARD_CLAIM = 1;
    public static final int FOOT_DIM_LEAVE   = 2;

    private final int action;

    public StinkyFeetActionPacket(int action) { this.action = action; }

    public static void encode(StinkyFeetActionPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.action);
    }

    public static StinkyFeetActionPacket decode(FriendlyByteBuf buf) {
        return new StinkyFeetActionPacket(buf.readInt());
    }

    public static void handle(StinkyFeetActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Each action works on the sending player, so without a player there is nothing to act
            // on and the work stops.
            if (player == null) return;

            // There is no default branch, so any other code is dropped with no effect.
            switch (msg.action) {
                case FOOT_DIM_ENTER -> FootDimensionHandler.teleportToFootDimension(player);
                case TOE_REWARD_CLAIM -> FootDimensionHandler.claimAncientToeReward(player);
                case FOOT_DIM_LEAVE -> FootDimensionHandler.returnFromFootDimension(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
