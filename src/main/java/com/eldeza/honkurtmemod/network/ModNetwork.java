/*
 * Creates one SimpleChannel for the mod and registers fifteen message types on it, each with its
 * encode, decode and handle methods. init must run before these messages are used, since the
 * channel only knows the types registered here. Ids come from a counter in call order, so the
 * order of the registerMessage calls is part of what both sides must share.
 */
package com.eldeza.honkurtmemod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * The same string is supplied as this side's value and is compared with equals in both
     * acceptance checks, so a peer is accepted only when it reports exactly this string. Changing
     * it cuts off peers still using the old one.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both sides must use this same channel name for messages to reach these handlers.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("honkurtmemod", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    public static void init() {
        // id++ hands out 0 to CutscenePacket, 1 to CutsceneCameraPacket, and so on up to 14 for
        // MosquitoChoicePacket. Inserting a registration in the middle shifts every later id, so
        // new types go at the end to keep the existing ids.
        int id = 0;
        CHANNEL.registerMessage(id++,
            CutscenePacket.class,
            CutscenePacket::encode,
            CutscenePacket::decode,
            CutscenePacket::handle);

        CHANNEL.registerMessage(id++,
            CutsceneCameraPacket.class,
            CutsceneCameraPacket::encode,
            CutsceneCameraPacket::decode,
            CutsceneCameraPacket::handle);

        CHANNEL.registerMessage(id++,
            NoobInteractPacket.class,
            NoobInteractPacket::encode,
            NoobInteractPacket::decode,
            NoobInteractPacket::handle);

        CHANNEL.registerMessage(id++,
            QuestAcceptPacket.class,
            QuestAcceptPacket::encode,
            QuestAcceptPacket::decode,
            QuestAcceptPacket::handle);

        CHANNEL.registerMessage(id++,
            BossFightPacket.class,
            BossFightPacket::encode,
            BossFightPacket::decode,
            BossFightPacket::handle);

        CHANNEL.registerMessage(id++,
            FartEffectPacket.class,
            FartEffectPacket::encode,
            FartEffectPacket::decode,
            FartEffectPacket::handle);

        CHANNEL.registerMessage(id++,
            OpenDialoguePacket.class,
            OpenDialoguePacket::encode,
            OpenDialoguePacket::decode,
            OpenDialoguePacket::handle);

        CHANNEL.registerMessage(id++,
            FartClearPacket.class,
            FartClearPacket::encode,
            FartClearPacket::decode,
            FartClearPacket::handle);

        CHANNEL.registerMessage(id++,
            VergiActionPacket.class,
            VergiActionPacket::encode,
            VergiActionPacket::decode,
            VergiActionPacket::handle);
        // The same counter continues here, so DreamActionPacket takes id 9.
        CHANNEL.registerMessage(id++,
            DreamActionPacket.class,
            DreamActionPacket::encode,
            DreamActionPacket::decode,
            DreamActionPacket::handle);
        CHANNEL.registerMessage(id++,
            StinkyFeetActionPacket.class,
            StinkyFeetActionPacket::encode,
            StinkyFeetActionPacket::decode,
            StinkyFeetActionPacket::handle);
        CHANNEL.registerMessage(id++,
            SyncFootOriginPacket.class,
            SyncFootOriginPacket::encode,
            SyncFootOriginPacket::decode,
            SyncFootOriginPacket::handle);
        // CatchMosquitoPacket takes id 12, and its encode writes no payload.
        CHANNEL.registerMessage(id++,
            CatchMosquitoPacket.class,
            CatchMosquitoPacket::encode,
            CatchMosquitoPacket::decode,
            CatchMosquitoPacket::handle);
        CHANNEL.registerMessage(id++,
            MosquitoCutscenePacket.class,
            MosquitoCutscenePacket::encode,
            MosquitoCutscenePacket::decode,
            MosquitoCutscenePacket::handle);
        CHANNEL.registerMessage(id++,
            MosquitoChoicePacket.class,
            MosquitoChoicePacket::encode,
            MosquitoChoicePacket::decode,
            MosquitoChoicePacket::handle);
    }
}
