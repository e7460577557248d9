/*
 * Carries one of six actions along with a block position, a camera phase, a target entity id and
 * an angle in radians; the client handler dispatches each action to CutsceneManager. The two start
 * actions read the position, id and angle, the two camera actions read only the phase, and both
 * end actions make the same endCutscene call. Encode and decode handle the fields in one fixed
 * order.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.CutsceneManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CutscenePacket {
    private final Action action;
    private final BlockPos center;
    private final int cameraPhase;
    private final int targetEntityId;
    private final float mainAngleRad;

    public enum Action {
        START,
        END,
        CAMERA_CHANGE,
        START_ENDERMAN_LOVE,
        END_ENDERMAN_LOVE,
        ENDERMAN_CAMERA_CHANGE
    }

    /**
     * Defaults the phase to 0, the id to -1 and the angle to 0, which fits actions that read none
     * of them.
     */
    public CutscenePacket(Action action, BlockPos center) {
        this(action, center, 0, -1, 0f);
    }

    /**
     * Keeps -1 and 0 for the id and angle, for actions that read only the phase.
     */
    public CutscenePacket(Action action, BlockPos center, int cameraPhase) {
        this(action, center, cameraPhase, -1, 0f);
    }

    public CutscenePacket(Action action, BlockPos center, int cameraPhase, int targetEntityId, float mainAngleRad) {
        this.action = action;
        this.center = center;
        this.cameraPhase = cameraPhase;
        this.targetEntityId = targetEntityId;
        this.mainAngleRad = mainAngleRad;
    }

    /**
     * Every field is written whatever the action, so all packets share one layout.
     */
    public static void encode(CutscenePacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.m_130064_(msg.center);
        buf.writeInt(msg.cameraPhase);
        buf.writeInt(msg.targetEntityId);
        buf.writeFloat(msg.mainAngleRad);
    }

    /**
     * Reads action, position, phase, id and angle in exactly the order encode writes them.
     * Changing one side alone misaligns every later field.
     */
    public static CutscenePacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        BlockPos center = buf.m_130135_();
        int phase = buf.readInt();
        int targetEntityId = buf.readInt();
        float mainAngleRad = buf.readFloat();
        return new CutscenePacket(action, center, phase, targetEntityId, mainAngleRad);
    }

    public static void handle(CutscenePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // There is no default branch, so an action without a case does nothing.
            switch (msg.action) {
                case START:
                    CutsceneManager.startCutscene(msg.center, msg.targetEntityId, msg.mainAngleRad);
                    break;
                case END:
                    CutsceneManager.endCutscene();
                    break;
                case CAMERA_CHANGE:
                    CutsceneManager.changeCameraPhase(msg.cameraPhase);
                    break;
                case START_ENDERMAN_LOVE:
                    CutsceneManager.startEndermanLoveCutscene(msg.center, msg.targetEntityId, msg.mainAngleRad);
                    break;
                case END_ENDERMAN_LOVE:
                    // Both end actions lead to the same call, and the two camera actions below
                    // likewise share changeCameraPhase.
                    CutsceneManager.endCutscene();
                    break;
                case ENDERMAN_CAMERA_CHANGE:
                    CutsceneManager.changeCameraPhase(msg.cameraPhase);
                    break;
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}
