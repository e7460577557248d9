/*
 * Carries one int phase to the client, where the handler passes it to
 * CutsceneManager.changeCameraPhase. The phase is written and read as a single int.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.CutsceneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CutsceneCameraPacket {
    private final int cameraPhase;

    public CutsceneCameraPacket(int cameraPhase) {
        this.cameraPhase = cameraPhase;
    }

    public static void encode(CutsceneCameraPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.cameraPhase);
    }

    public static CutsceneCameraPacket decode(FriendlyByteBuf buf) {
        return new CutsceneCameraPacket(buf.readInt());
    }

    public static void handle(CutsceneCameraPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the nested supplier only on the client dist, so elsewhere the
        // CutsceneManager call is skipped and the packet is still marked handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CutsceneManager.changeCameraPhase(msg.cameraPhase)));
        ctx.get().setPacketHandled(true);
    }
}
