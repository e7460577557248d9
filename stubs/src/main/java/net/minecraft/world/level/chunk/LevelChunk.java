// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) { super(level, pos); }
}
