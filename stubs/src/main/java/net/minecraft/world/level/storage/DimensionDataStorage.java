// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// SavedData of one level by name. standinSave()/standinLoad() carry it over a server restart (as the game's files do).
public class DimensionDataStorage {
    private final Map<String, SavedData> data = new LinkedHashMap<>();
    private final Map<String, CompoundTag> stored = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) data.computeIfAbsent(name, n -> stored.containsKey(n) ? load.apply(stored.get(n)) : create.get());
    }

    public Map<String, CompoundTag> standinSave() {
        Map<String, CompoundTag> out = new LinkedHashMap<>(stored);
        // Every loaded entry is saved whether dirty or not; Minecraft writes only data marked
        // dirty.
        data.forEach((name, d) -> out.put(name, d.m_7176_(new CompoundTag())));
        return out;
    }

    public void standinLoad(Map<String, CompoundTag> tags) { stored.clear(); stored.putAll(tags); data.clear(); }
}
