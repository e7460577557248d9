/*
 * Carries an action code and an entity id to the server, where the handler passes both, with the
 * sending player, to DreamHandler.handleDreamAction. The two ints travel in the order action, then
 * entity id.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.DreamHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DreamActionPacket {
    private final int action;
    private final int entityId;

    public DreamActionPacket(int action, int entityId) {
        this.action = action;
        this.entityId = entityId;
    }

    public static void encode(DreamActionPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.action);
        buf.writeInt(msg.entityId);
    }

    public static DreamActionPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readInt fills action and the second
        // fills entityId, matching encode.
        return new DreamActionPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(DreamActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued, and it skips the call when there is no sender.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                DreamHandler.handleDreamAction(player, msg.action, msg.entityId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
