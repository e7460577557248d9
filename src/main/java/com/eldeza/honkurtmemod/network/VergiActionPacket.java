/*
 * Carries an action code and an entity id to the server, which passes both, with the sending
 * player, to NoobQuestHandler.handleVergiAction on the game thread.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class VergiActionPacket {
    /**
     * The code is not checked here; handleVergiAction alone decides what it means.
     */
    private final int action;
    private final int entityId;

    public VergiActionPacket(int action, int entityId) {
        this.action = action;
        this.entityId = entityId;
    }

    public static void encode(VergiActionPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.action);
        buf.writeInt(msg.entityId);
    }

    public static VergiActionPacket decode(FriendlyByteBuf buf) {
        // Decoding reads the action and then the entity id, the same order in which encode writes
        // them.
        return new VergiActionPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(VergiActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                NoobQuestHandler.handleVergiAction(player, msg.action, msg.entityId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
