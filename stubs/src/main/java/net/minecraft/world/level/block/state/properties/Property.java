// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    protected Property(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
