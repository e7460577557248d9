/*
 * Stores a single boolean, whether the mosquito event has fired, as saved data so it survives
 * restarts; setEventTriggered marks it dirty for saving.
 */
package com.eldeza.honkurtmemod.quest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class MosquitoSavedData extends SavedData {
    private static final String DATA_NAME = "honkurtmemod_mosquito_data";
    private boolean eventTriggered = false;

    public static MosquitoSavedData get(ServerLevel level) {
        // Always reads the overworld's storage whatever level is passed, so every dimension shares
        // one flag.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
            MosquitoSavedData::load, 
            MosquitoSavedData::new, 
            DATA_NAME
        );
    }

    public static MosquitoSavedData load(CompoundTag tag) {
        MosquitoSavedData data = new MosquitoSavedData();
        // A tag without the key reads as false, so a fresh world starts untriggered.
        data.eventTriggered = tag.m_128471_("MosquitoEventTriggered");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("MosquitoEventTriggered", this.eventTriggered);
        return tag;
    }

    public boolean isEventTriggered() {
        return eventTriggered;
    }

    public void setEventTriggered(boolean triggered) {
        this.eventTriggered = triggered;
        this.m_77762_(); // Mark dirty so it saves
    }
}
