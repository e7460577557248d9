// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (plain, for running the mod without the game; not the real class).
package net.minecraft.network.syncher;

/** Plain: names the value type; values are kept as objects, never written to a buffer. */
public interface EntityDataSerializer<T> {
    static <T> EntityDataSerializer<T> standin() { return new EntityDataSerializer<T>() {}; }
}
