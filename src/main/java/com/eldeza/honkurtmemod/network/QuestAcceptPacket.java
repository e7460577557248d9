/*
 * Sends an entity id to the server, which passes it with the sending player to
 * NoobQuestHandler.acceptQuest on the game thread.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class QuestAcceptPacket {
    private final int noobEntityId;

    public QuestAcceptPacket(int noobEntityId) {
        this.noobEntityId = noobEntityId;
    }

    public static void encode(QuestAcceptPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.noobEntityId);
    }

    public static QuestAcceptPacket decode(FriendlyByteBuf buf) {
        return new QuestAcceptPacket(buf.readInt());
    }

    public static void handle(QuestAcceptPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender returns null when the packet is received on the client, so the quest call
            // is made only when the server receives the packet from a player.
            if (player != null) {
                NoobQuestHandler.acceptQuest(player, msg.noobEntityId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
