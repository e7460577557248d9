/*
 * Carries a cutscene action, up to two entity ids, an anchor position and a yaw to the client,
 * where the handler forwards all five unchanged to
 * MosquitoCutsceneClientHandler.handleCutscenePacket. The shorter constructors fill missing ids
 * with -1, the anchor with Vec3.f_82478_ and the yaw with 0, so every packet has the same layout.
 * Encode writes the action, two ints, three doubles and a float, in that order.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.MosquitoCutsceneClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sunucu → İstemci: Sinek videosu aşamalarını tetikler.
 */
public class MosquitoCutscenePacket {

    /**
     * This class never branches on the action itself; each constant is interpreted by the client
     * handler.
     */
    public enum Action {
        START_CUTSCENE,
        PHASE_MOSQUITO_CLOSEUP,
        PHASE_FAMILY_GROUND,
        PHASE_BABY_CLOSEUP,
        OPEN_CHOICE_GUI,
        START_HOMELANDER,
        HOMELANDER_GIANT_FACE,
        HOMELANDER_OVER_SHOULDER,
        HOMELANDER_PLAYER_FACE,
        HOMELANDER_SCREAM_BLACKOUT,
        END_CUTSCENE
    }

    private final Action action;
    /** İlgili entity id (opsiyonel) */
    private final int    targetEntityId;
    /** İkincil entity id (opsiyonel) */
    private final int    secondaryEntityId;
    /** Anchor pozisyon + yaw */
    private final Vec3 anchorPos;
    private final float anchorYaw;

    /**
     * -1 fills both optional ids.
     */
    public MosquitoCutscenePacket(Action action) {
        this(action, -1, -1, Vec3.f_82478_, 0f);
    }

    public MosquitoCutscenePacket(Action action, int targetEntityId) {
        this(action, targetEntityId, -1, Vec3.f_82478_, 0f);
    }

    public MosquitoCutscenePacket(Action action, int targetEntityId, int secondaryEntityId) {
        this(action, targetEntityId, secondaryEntityId, Vec3.f_82478_, 0f);
    }

    public MosquitoCutscenePacket(Action action, int targetEntityId, int secondaryEntityId,
                                   Vec3 anchorPos, float anchorYaw) {
        this.action            = action;
        this.targetEntityId    = targetEntityId;
        this.secondaryEntityId = secondaryEntityId;
        this.anchorPos         = anchorPos;
        this.anchorYaw         = anchorYaw;
    }

    /**
     * anchorPos must not be null here, since its three fields are read directly. Decode rebuilds
     * the vector from them in the same order.
     */
    public static void encode(MosquitoCutscenePacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.writeInt(msg.targetEntityId);
        buf.writeInt(msg.secondaryEntityId);
        buf.writeDouble(msg.anchorPos.f_82479_);
        buf.writeDouble(msg.anchorPos.f_82480_);
        buf.writeDouble(msg.anchorPos.f_82481_);
        buf.writeFloat(msg.anchorYaw);
    }

    public static MosquitoCutscenePacket decode(FriendlyByteBuf buf) {
        Action action       = buf.m_130066_(Action.class);
        int targetId        = buf.readInt();
        int secId           = buf.readInt();
        // The three readDouble calls run left to right, restoring the components in the order
        // encode wrote them.
        Vec3 pos = new Vec3(
            buf.readDouble(), buf.readDouble(), buf.readDouble());
        float yaw           = buf.readFloat();
        return new MosquitoCutscenePacket(action, targetId, secId, pos, yaw);
    }

    public static void handle(MosquitoCutscenePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // On any dist other than the client, the queued work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            MosquitoCutsceneClientHandler.handleCutscenePacket(
                msg.action, msg.targetEntityId, msg.secondaryEntityId, msg.anchorPos, msg.anchorYaw)
        ));
        ctx.get().setPacketHandled(true);
    }
}
