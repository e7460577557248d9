// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name) { super(name); }
}
