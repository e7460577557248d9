// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;
    public abstract CompoundTag m_7176_(CompoundTag tag);
    public void m_77762_() { dirty = true; }
}
