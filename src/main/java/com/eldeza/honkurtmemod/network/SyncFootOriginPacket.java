/*
 * Sends an X and Z pair to the client, where handle stores it in the static footOriginX and
 * footOriginZ fields of NoobQuestClientHandler for later client code to read.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncFootOriginPacket {
    private final int originX;
    private final int originZ;

    public SyncFootOriginPacket(int originX, int originZ) {
        this.originX = originX;
        this.originZ = originZ;
    }

    public static void encode(SyncFootOriginPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.originX);
        buf.writeInt(msg.originZ);
    }

    public static SyncFootOriginPacket decode(FriendlyByteBuf buf) {
        // X is read before Z because the arguments are evaluated left to right, matching the order
        // in encode.
        return new SyncFootOriginPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(SyncFootOriginPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Each packet overwrites both values, so the client keeps only the most recent origin.
            NoobQuestClientHandler.footOriginX = msg.originX;
            NoobQuestClientHandler.footOriginZ = msg.originZ;
        }));
        ctx.get().setPacketHandled(true);
    }
}
