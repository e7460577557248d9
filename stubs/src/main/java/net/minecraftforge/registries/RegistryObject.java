// Stand-in for Forge's net.minecraftforge.registries.RegistryObject (plain, for running the mod without the game; not the real class).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** Only filled by its registry's RegisterEvent; before that there is nothing to return. */
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id + " (its registry has not been registered yet)");
        return value;
    }

    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }
    /**
     * Binds the value directly, unlike Forge, which looks it up in its registry.
     */
    void standinBind(T v) { value = v; }
    public String toString() { return "RegistryObject[" + id + "]"; }
}
