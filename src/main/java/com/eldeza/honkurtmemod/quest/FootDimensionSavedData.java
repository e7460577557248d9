/*
 * Persists one optional block position, the origin, in the given level's saved-data storage. get
 * loads or creates the record, setOrigin marks it dirty so the next save writes it, and load
 * rebuilds it from the saved tag.
 */
package com.eldeza.honkurtmemod.quest;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class FootDimensionSavedData extends SavedData {
    private static final String DATA_NAME = "eldeza_foot_dimension";
    private BlockPos origin = null;

    public static FootDimensionSavedData load(CompoundTag tag) {
        FootDimensionSavedData data = new FootDimensionSavedData();
        // An origin is restored only when both the X and Z keys exist; a missing OriginY reads as
        // 0 from the int getter.
        if (tag.m_128441_("OriginX") && tag.m_128441_("OriginZ")) {
            int x = tag.m_128451_("OriginX");
            int y = tag.m_128451_("OriginY");
            int z = tag.m_128451_("OriginZ");
            data.origin = new BlockPos(x, y, z);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // A null origin writes no keys, so after a reload getOrigin returns null again.
        if (origin != null) {
            tag.m_128405_("OriginX", origin.m_123341_());
            tag.m_128405_("OriginY", origin.m_123342_());
            tag.m_128405_("OriginZ", origin.m_123343_());
        }
        return tag;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public void setOrigin(BlockPos origin) {
        this.origin = origin;
        this.m_77762_();
    }

    public static FootDimensionSavedData get(ServerLevel level) {
        // Uses the storage of the level passed in, so each dimension keeps its own origin.
        return level.m_8895_().m_164861_(FootDimensionSavedData::load, FootDimensionSavedData::new, DATA_NAME);
    }
}
