// Stand-in for Minecraft's net.minecraft.world.level.block.Block (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
    // registry id: set by Blocks for vanilla blocks, by the registry for the mod's
    public ResourceLocation standinId;
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) { super(properties); }
    public BlockState m_49966_() { return defaultState; }
    @Override public String toString() { return "Block{" + standinId + "}"; }
}
