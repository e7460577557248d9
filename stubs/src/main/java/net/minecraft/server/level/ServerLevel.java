// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (plain, for running the mod without the game; not the real class).
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.ServerLevelAccessor {
    /**
     * Chunks load in a fixed 7 by 7 square around each player; the game uses the server's view
     * distance instead.
     */
    private static final int CHUNK_RADIUS = 3;   // chunks this far (in chunks) around a player load
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final PoiManager poiManager = new PoiManager();
    private int clearWeatherTime, rainTime;
    private boolean raining, thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        chunkSource = new ServerChunkCache(this, standinGenerator(), new RandomState());
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public PoiManager m_8904_() { return poiManager; }
    public void m_8615_(long time) { standinSetDayTime(time); }
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        clearWeatherTime = clearTime; this.rainTime = rainTime; this.raining = raining; this.thundering = thundering;
    }

    @Override public List<ServerPlayer> m_6907_() { return standinPlayers(ServerPlayer.class); }
    public Iterable<Entity> m_8583_() { return standinEntities(); }
    @Nullable public Entity m_8791_(UUID uuid) {
        for (Entity e : standinEntities()) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }
    // sendParticles: recorded; returns how many players it went to
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        standinRecord(standinParticles, new StandinParticle(options, x, y, z, count));
        return m_6907_().size();
    }

    // a bell is a village meeting point
    @Override protected void standinBlockChanged(BlockPos pos, BlockState old, BlockState now) { poiManager.standinBlockChanged(pos, now); }

    // one server tick: time advances, chunks near players load, every entity ticks, removed ones are dropped
    public void standinTick() {
        standinAdvanceTime();
        for (ServerPlayer p : m_6907_()) {
            int cx = p.m_146902_().f_45578_, cz = p.m_146902_().f_45579_;
            for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++)
                for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) standinLoadChunk(cx + dx, cz + dz);
        }
        for (Entity e : standinEntities()) if (!e.m_213877_() && e.m_9236_() == this) e.standinTick();
        standinDropRemoved();
    }
}
