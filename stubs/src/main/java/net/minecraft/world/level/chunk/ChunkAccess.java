// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

// A 16x16 column of its level; blocks live in the level.
public abstract class ChunkAccess implements net.minecraft.world.level.BlockGetter {
    protected final Level level;
    private final ChunkPos pos;
    protected ChunkAccess(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos m_7697_() { return pos; }
    public Level standinLevel() { return level; }
    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
    // setBlockState: returns the old state, or null when nothing changed
    public BlockState m_6978_(BlockPos p, BlockState state, boolean isMoving) { return level.standinSetBlock(p, state); }
    // getHeight with in-chunk x/z: the y of the top block the heightmap counts
    public int m_5885_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, pos.m_45604_() + (x & 15), pos.m_45605_() + (z & 15)) - 1; }
}
