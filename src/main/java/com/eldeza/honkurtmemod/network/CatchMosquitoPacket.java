/*
 * Carries no data and acts purely as a signal: the server handler looks near the sending player
 * for a SivriSinekEntity and hands the first match to MosquitoServerManager.startMosquitoCutscene.
 * Encode writes nothing, and decode just builds a fresh instance.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.quest.MosquitoServerManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * İstemci → Sunucu: yakındaki sivri sineği yakalama isteği.
 */
public class CatchMosquitoPacket {

    public static void encode(CatchMosquitoPacket msg, FriendlyByteBuf buf) {}

    public static CatchMosquitoPacket decode(FriendlyByteBuf buf) {
        return new CatchMosquitoPacket();
    }

    public static void handle(CatchMosquitoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Work stops without searching when there is no sender, or when the sender's m_6084_
            // is false.
            if (player == null || !player.m_6084_()) return;

            // Oyuncunun yakın sivri sineğini bul ve videoyu başlat
            List<SivriSinekEntity> mosquitoes = player.m_9236_().m_6443_(
                SivriSinekEntity.class,
                player.m_20191_().m_82400_(3.0),
                s -> s.m_6084_() && (s.getAttachedPlayerId() == player.m_19879_() || s.getVariant() == 0)
            );
            // Matches come from a box built with 3.0 around the player and are limited to
            // mosquitoes attached to this player's m_19879_ or with variant 0. Only the first in
            // list order is used, and an empty list does nothing.
            if (!mosquitoes.isEmpty()) {
                SivriSinekEntity mosquito = mosquitoes.get(0);
                MosquitoServerManager.startMosquitoCutscene(player, mosquito);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
