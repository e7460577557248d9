/*
 * Carries the player's KILL or SPARE choice to the server, where the handler passes it, with the
 * sending player, to MosquitoServerManager.handlePlayerChoice.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.MosquitoServerManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemci → Sunucu: Oyuncu seçim yaptı (Kill veya Spare).
 */
public class MosquitoChoicePacket {

    /**
     * Written and read through the buffer as Choice values, so client and server need the same
     * constants.
     */
    public enum Choice { KILL, SPARE }
    private final Choice choice;

    public MosquitoChoicePacket(Choice choice) {
        this.choice = choice;
    }

    public static void encode(MosquitoChoicePacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.choice);
    }

    public static MosquitoChoicePacket decode(FriendlyByteBuf buf) {
        return new MosquitoChoicePacket(buf.m_130066_(Choice.class));
    }

    public static void handle(MosquitoChoicePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Choices are dropped inside the queued work when there is no sender, or when the
            // sender's m_6084_ is false.
            if (player == null || !player.m_6084_()) return;
            MosquitoServerManager.handlePlayerChoice(player, msg.choice);
        });
        ctx.get().setPacketHandled(true);
    }
}
