/*
 * Carries one entity id to the server, where the handler passes it with the sending player to
 * NoobQuestHandler.startBossFight. Encode writes the id as a single int, and decode reads it back.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BossFightPacket {
    private final int gucluKoyluEntityId;

    public BossFightPacket(int gucluKoyluEntityId) {
        this.gucluKoyluEntityId = gucluKoyluEntityId;
    }

    public static void encode(BossFightPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.gucluKoyluEntityId);
    }

    public static BossFightPacket decode(FriendlyByteBuf buf) {
        return new BossFightPacket(buf.readInt());
    }

    public static void handle(BossFightPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The quest call is queued and runs later, while the packet is marked handled at once. A
        // null sender skips the call entirely.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                NoobQuestHandler.startBossFight(player, msg.gucluKoyluEntityId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
