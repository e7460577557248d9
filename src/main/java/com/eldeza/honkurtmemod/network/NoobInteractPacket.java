/*
 * Carries one signed entity id to the server, where its sign decides which NoobQuestHandler call
 * is made. A non-negative id goes to handleInteract, and a negative id is negated and goes to
 * handleDialogueClosed.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class NoobInteractPacket {
    private final int entityId;

    public NoobInteractPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(NoobInteractPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static NoobInteractPacket decode(FriendlyByteBuf buf) {
        return new NoobInteractPacket(buf.readInt());
    }

    public static void handle(NoobInteractPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // For example, -42 reaches handleDialogueClosed as 42, while 42 goes to
                // handleInteract. An id of 0 counts as an interaction, so entity 0 cannot be
                // signalled as closed. Negating Integer.MIN_VALUE overflows back to itself, so
                // that value arrives still negative.
                if (msg.entityId < 0) {
                    // Negatif ID = Dialog kapatıldı sinyali
                    NoobQuestHandler.handleDialogueClosed(player, -msg.entityId);
                } else {
                    NoobQuestHandler.handleInteract(player, msg.entityId);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
