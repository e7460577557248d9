// Stand-in for Forge's net.minecraftforge.event.level.ChunkEvent (plain, for running the mod without the game; not the real class).
package net.minecraftforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;
    public ChunkEvent(ChunkAccess chunk) { super(chunk.standinLevel()); this.chunk = chunk; }
    public ChunkAccess getChunk() { return chunk; }

    // posted by Level once per chunk, the first time the chunk is loaded
    public static class Load extends ChunkEvent {
        private final boolean newChunk;
        /**
         * No isNewChunk getter, unlike Forge's Load.
         */
        public Load(ChunkAccess chunk, boolean newChunk) { super(chunk); this.newChunk = newChunk; }
    }
}
