// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

// A block with its property values; equal when block and values are equal.
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) { this(block, Map.of()); }
    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return has(Properties.STANDIN_AIR); }
    public boolean m_247087_() { return has(Properties.STANDIN_AIR | Properties.STANDIN_REPLACEABLE); }
    public FluidState m_60819_() { return has(Properties.STANDIN_FLUID) ? FluidState.STANDIN_SOURCE : FluidState.STANDIN_EMPTY; }
    /**
     * This takes any property and value without a check, unlike the game, which throws when the
     * block has no such property.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, value);
        return new BlockState(block, Map.copyOf(m));
    }

    // stand-in kinds, for heightmaps, collision and ray clips
    public boolean standinBlocksMotion() { return !has(Properties.STANDIN_AIR | Properties.STANDIN_FLUID | Properties.STANDIN_NO_COLLISION); }
    public boolean standinIsFluid() { return has(Properties.STANDIN_FLUID); }
    public boolean standinIsLeaves() { return has(Properties.STANDIN_LEAVES); }
    private boolean has(int kind) { return (block.standinProperties.standinKind & kind) != 0; }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return block.standinId + (values.isEmpty() ? "" : values.toString()); }
}
