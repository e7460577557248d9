/*
 * Carries a numeric code and an entity id to the client, where handle maps the code to a music,
 * sound, screen-effect or dialogue call on NoobQuestClientHandler. The two ints travel as a fixed
 * pair: encode writes the code and then the id, decode reads them back in that order, and handle
 * defers the dispatch to the game thread.
 */
package com.eldeza.honkurtmemod.network;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenDialoguePacket {
    /**
     * Selects the client action; any value not matched in handle falls through to openDialogue
     * with this same value.
     */
    private final int dialogueType;
    /**
     * Id of the related entity; only some codes pass it on, and the rest ignore it.
     */
    private final int entityId;

    public OpenDialoguePacket(int dialogueType, int entityId) {
        this.dialogueType = dialogueType;
        this.entityId = entityId;
    }

    public static void encode(OpenDialoguePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.dialogueType);
        buf.writeInt(msg.entityId);
    }

    public static OpenDialoguePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readInt becomes the dialogue type,
        // matching the write order in encode.
        return new OpenDialoguePacket(buf.readInt(), buf.readInt());
    }

    public static void handle(OpenDialoguePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The DistExecutor wrapper runs the client-only calls only on the client dist; on a
        // dedicated server the inner lambda is skipped.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Codes without an effect of their own open the dialogue of that type
            switch (msg.dialogueType) {
                case 20 -> NoobQuestClientHandler.startVergiHorrorCountdown();
                case 21 -> NoobQuestClientHandler.stopVergiHorrorCountdown();
                case 10 -> NoobQuestClientHandler.startBossMusic();
                case 11 -> NoobQuestClientHandler.stopBossMusic();
                case 40 -> NoobQuestClientHandler.startDolunayMusic();
                case 41 -> NoobQuestClientHandler.stopDolunayMusic();
                case 42 -> NoobQuestClientHandler.playScreamsSound();
                // Code 30 opens its dialogue with entity id 0, discarding the id sent in the
                // packet.
                case 30 -> NoobQuestClientHandler.openDialogue(30, 0);
                case 31 -> NoobQuestClientHandler.startDreamEntryMusic();
                case 32 -> NoobQuestClientHandler.openDialogue(32, msg.entityId);
                case 33 -> NoobQuestClientHandler.startDreamPinkHorror();
                case 34 -> NoobQuestClientHandler.startDreamKissBlackScreen();
                case 35 -> NoobQuestClientHandler.stopAllDreamEffects();
                case 60 -> NoobQuestClientHandler.startArabIntro(msg.entityId);
                case 61 -> NoobQuestClientHandler.stopArabMusic();
                case 70 -> NoobQuestClientHandler.startEntityDumbIntro(msg.entityId);
                case 71 -> NoobQuestClientHandler.stopEntityDumbCutscene();
                case 75 -> NoobQuestClientHandler.startGigaIntro(msg.entityId);
                case 76 -> NoobQuestClientHandler.stopGigaIntro();
                case 77 -> NoobQuestClientHandler.startGigaMusic();
                case 78 -> NoobQuestClientHandler.stopGigaMusic();
                case 80 -> NoobQuestClientHandler.startGreenScreenFade();
                case 81 -> NoobQuestClientHandler.stopGreenScreenFade();
                default -> NoobQuestClientHandler.openDialogue(msg.dialogueType, msg.entityId);
            }
        }));
        // The packet is marked handled at once; the queued lambda still runs later on the game
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
