/*
 * Carries no data: encode writes nothing and decode builds a fresh empty packet, so its arrival
 * alone is the signal. The handler queues work on the main thread that turns off the fart effect,
 * only when running on a client, then marks the packet handled.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucu → İstemci: osuruk efektini temizler.
 */
public class FartClearPacket {

    public FartClearPacket() {
    }

    public static void encode(FartClearPacket msg, FriendlyByteBuf buf) {
    }

    public static FartClearPacket decode(FriendlyByteBuf buf) {
        return new FartClearPacket();
    }

    public static void handle(FartClearPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> NoobQuestClientHandler::deactivateFartEffect));
        ctx.get().setPacketHandled(true);
    }
}
