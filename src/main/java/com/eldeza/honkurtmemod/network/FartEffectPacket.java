/*
 * Carries one boolean to the client, where the handler calls
 * NoobQuestClientHandler.activateFartEffect for true and deactivateFartEffect for false.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucu → İstemci: osuruk efektini başlatır veya durdurur.
 */
public class FartEffectPacket {
    private final boolean activate;

    public FartEffectPacket(boolean activate) {
        this.activate = activate;
    }

    public static void encode(FartEffectPacket msg, FriendlyByteBuf buf) {
        // The single boolean is the whole payload, and decode reads it back with readBoolean.
        buf.writeBoolean(msg.activate);
    }

    public static FartEffectPacket decode(FriendlyByteBuf buf) {
        return new FartEffectPacket(buf.readBoolean());
    }

    public static void handle(FartEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // NoobQuestClientHandler is reached only on the client dist. Elsewhere the queued work
        // does nothing, but the packet is still marked handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (msg.activate) {
                NoobQuestClientHandler.activateFartEffect();
            } else {
                NoobQuestClientHandler.deactivateFartEffect();
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}
