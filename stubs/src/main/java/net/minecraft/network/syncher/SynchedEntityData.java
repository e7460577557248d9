// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData (plain, for running the mod without the game; not the real class).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** Values by accessor id. Client and server see the same entity object, so a change is "received"
 *  at once: {@code m_7350_} (onSyncedDataUpdated) is called whenever a value really changes. */
public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * Ids come from one global counter and the owner is ignored; the game numbers ids per class
     * hierarchy and caps them at 254.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_());
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new NullPointerException("No synched data defined for id " + key.m_135015_());
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) throw new NullPointerException("No synched data defined for id " + key.m_135015_());
        if (Objects.equals(values.put(key.m_135015_(), value), value)) return;
        entity.m_7350_(key);
    }
}
