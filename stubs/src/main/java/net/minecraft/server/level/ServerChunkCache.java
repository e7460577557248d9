// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache (plain, for running the mod without the game; not the real class).
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) { this.level = level; this.generator = generator; this.randomState = randomState; }
    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return randomState; }
    // broadcast to the players that see the entity: every player in its level (the stand-in tracks the whole level)
    public void m_8445_(Entity entity, Packet<?> packet) {
        // A player entity gets its own packet too; the game's broadcast skips the entity itself.
        for (ServerPlayer p : level.m_6907_()) p.f_8906_.m_9829_(packet);
    }
}
