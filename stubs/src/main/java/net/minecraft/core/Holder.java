// Stand-in for Minecraft's net.minecraft.core.Holder (plain, for running the mod without the game; not the real class).
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

/** Stand-in: a registry key and/or a value (Forge lets the mod read the value with get()). */
public interface Holder<T> extends Supplier<T> {
    Optional<ResourceKey<T>> m_203543_();
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().filter(k -> k == key).isPresent(); }
    /** a holder known only by its key (its value, if any, is not tracked by the stand-in) */
    static <T> Holder<T> standinOf(ResourceKey<T> key) { return new Reference<>(key, null); }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
        public T get() { if (value == null) throw new IllegalStateException("Holder has no value: " + key); return value; }
    }
}
