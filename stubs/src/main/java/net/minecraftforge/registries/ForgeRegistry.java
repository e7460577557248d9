// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry (plain, for running the mod without the game; not the real class).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

/** id <-> object map; vanilla constants are put in lazily, on the first query. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final String name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private Consumer<ForgeRegistry<V>> vanilla;

    ForgeRegistry(String name, Consumer<ForgeRegistry<V>> vanilla) {
        this.name = name;
        this.vanilla = vanilla;
    }

    private synchronized void load() {
        if (vanilla == null) return;
        Consumer<ForgeRegistry<V>> v = vanilla;
        vanilla = null;
        v.accept(this);
    }

    synchronized void standinRegister(ResourceLocation id, V value) {
        load();
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("Object " + value + " is already registered as " + byValue.get(value) + " in registry " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** For the vanilla loader: keeps the first id seen for an object. */
    void standinPutVanilla(ResourceLocation id, V value) {
        if (!byId.containsKey(id) && !byValue.containsKey(value)) { byId.put(id, value); byValue.put(value, id); }
    }

    public String standinName() { return name; }

    public synchronized ResourceLocation getKey(V value) { load(); return byValue.get(value); }
    /**
     * An unknown id gives null here; in Forge a registry with a default key, such as blocks or
     * items, returns its default entry instead.
     */
    public synchronized V getValue(ResourceLocation key) { load(); return byId.get(key); }
    public synchronized boolean containsKey(ResourceLocation key) { load(); return byId.containsKey(key); }
    public synchronized Collection<V> getValues() { load(); return Collections.unmodifiableCollection(byId.values()); }
    public synchronized Set<ResourceLocation> getKeys() { load(); return Collections.unmodifiableSet(byId.keySet()); }
    public String toString() { return "Registry[" + name + "]"; }
}
