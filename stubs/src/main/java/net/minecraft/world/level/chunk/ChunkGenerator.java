// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

// Superflat ground: bedrock at y=0, stone 1..59, dirt 60..62, grass block at 63, air above (and void below 0).
public class ChunkGenerator {
    public static final int STANDIN_TOP = 63;

    public BlockState standinBaseState(int y) {
        if (y < 0 || y > STANDIN_TOP) return Blocks.f_50016_.m_49966_();
        if (y == 0) return Blocks.f_50752_.m_49966_();
        if (y < 60) return Blocks.f_50069_.m_49966_();
        return y < STANDIN_TOP ? Blocks.f_50493_.m_49966_() : Blocks.f_50440_.m_49966_();
    }

    // getBaseHeight: the first free y above the generated column, for that heightmap
    public int m_214096_(int x, int z, Heightmap.Types type, LevelAccessor level, RandomState randomState) {
        for (int y = STANDIN_TOP; y >= 0; y--) if (type.standinCounts(standinBaseState(y))) return y + 1;
        return 0;
    }
}
