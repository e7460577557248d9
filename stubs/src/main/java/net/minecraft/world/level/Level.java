// Stand-in for Minecraft's net.minecraft.world.level.Level (plain, for running the mod without the game; not the real class).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

// A level: blocks (edits over the generator's flat ground), loaded chunks, entities, time and biome.
// A level made with Level(Level viewOf) is a client-side view sharing all of that with the level it views.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /**
     * This build range of 0 to 320 differs from the game's overworld, which runs from -64 to 320.
     */
    private static final int MIN_Y = 0, MAX_Y = 320, RECORD_LIMIT = 4096;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    // what this level heard and showed (sounds played, particles added or sent), newest last
    public final List<StandinSound> standinSounds = new ArrayList<>();
    public final List<StandinParticle> standinParticles = new ArrayList<>();
    public record StandinSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
    public record StandinParticle(ParticleOptions options, double x, double y, double z, int count) {}

    private final ResourceKey<Level> dimension;
    private final Level src;    // owner of the shared state: this, or the viewed level
    private final ChunkGenerator generator;
    private final Map<BlockPos, BlockState> blocks;          // edits that differ from the generated ground
    private final Map<Long, Integer> columnTop;              // highest y ever edited per column
    private final Map<Long, LevelChunk> chunks;              // loaded chunks
    private final List<Entity> entities;
    private final DamageSources damageSources;
    private long gameTime, dayTime;
    private ResourceKey<Biome> biome = Biomes.f_48202_;
    private BlockPos spawnPos;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension; f_46443_ = false; src = this;
        generator = new ChunkGenerator(); blocks = new HashMap<>(); columnTop = new HashMap<>(); chunks = new HashMap<>(); entities = new ArrayList<>();
        damageSources = new DamageSources();
    }

    protected Level(Level viewOf) {
        dimension = viewOf.dimension; f_46443_ = true; src = viewOf.src;
        // The client view shares the server's maps and entity list, so changes show at once, while
        // in the game the client level keeps its own copies, filled by network packets.
        generator = src.generator; blocks = src.blocks; columnTop = src.columnTop; chunks = src.chunks; entities = src.entities;
        damageSources = src.damageSources;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    @Nullable public MinecraftServer m_7654_() { return null; }
    public DamageSources m_269111_() { return damageSources; }
    /**
     * The position is ignored, while the game works the difficulty out from the chunk's inhabited
     * time and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }
    public long m_46467_() { return src.gameTime; }
    public long m_46468_() { return src.dayTime; }
    protected void standinSetDayTime(long time) { src.dayTime = time; }
    protected void standinAdvanceTime() { src.gameTime++; src.dayTime++; }
    protected ChunkGenerator standinGenerator() { return generator; }

    // ---- biome: plains unless a run sets another
    public Holder<Biome> m_204166_(BlockPos pos) { return Holder.standinOf(src.biome); }
    public void standinSetBiome(ResourceKey<Biome> key) { src.biome = key; }

    // ---- blocks
    public int m_141937_() { return MIN_Y; }
    public BlockState m_8055_(BlockPos pos) {
        src.standinLoadChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockState s = blocks.get(pos);
        return s != null ? s : generator.standinBaseState(pos.m_123342_());
    }
    /**
     * The flags are ignored here, while in the game they choose neighbour updates and whether
     * clients are told.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return src.standinSetBlock(pos, state) != null; }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    // sets a block; returns the old state, or null when nothing changed (same state, or outside the build height)
    @Nullable public BlockState standinSetBlock(BlockPos pos, BlockState state) {
        if (src != this) return src.standinSetBlock(pos, state);
        int y = pos.m_123342_();
        if (y < MIN_Y || y >= MAX_Y) return null;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return null;
        pos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
        if (state.equals(generator.standinBaseState(y))) blocks.remove(pos); else blocks.put(pos, state);
        columnTop.merge(ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_()), y, Math::max);
        standinBlockChanged(pos, old, state);
        return old;
    }
    protected void standinBlockChanged(BlockPos pos, BlockState old, BlockState now) {}
    // the block edits, to keep them over a server restart (as the game's region files do)
    public Map<BlockPos, BlockState> standinSaveBlocks() { return new HashMap<>(blocks); }
    public void standinLoadBlocks(Map<BlockPos, BlockState> saved) {
        saved.forEach((pos, state) -> {
            blocks.put(pos, state);
            columnTop.merge(ChunkPos.m_45589_(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
            standinBlockChanged(pos, generator.standinBaseState(pos.m_123342_()), state);
        });
    }

    // the first free y above the top block this heightmap counts
    public int m_6924_(Heightmap.Types type, int x, int z) {
        src.standinLoadChunk(x >> 4, z >> 4);
        int top = Math.max(ChunkGenerator.STANDIN_TOP, columnTop.getOrDefault(ChunkPos.m_45589_(x, z), MIN_Y));
        for (int y = top; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = blocks.get(p);
            if (type.standinCounts(s != null ? s : generator.standinBaseState(y))) return y + 1;
        }
        return MIN_Y;
    }
    public boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()); }

    // noCollision: no colliding block inside the box (entities are not obstacles in the stand-in)
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        for (int x = Mth.m_14107_(box.f_82288_); x < box.f_82291_; x++)
            for (int y = Mth.m_14107_(box.f_82289_); y < box.f_82292_; y++)
                for (int z = Mth.m_14107_(box.f_82290_); z < box.f_82293_; z++)
                    if (m_8055_(new BlockPos(x, y, z)).standinBlocksMotion()) return false;
        return true;
    }

    public BlockPos m_220360_() {
        // The spawn is the first free block above column 0, 0, fixed on the first call, while the
        // game keeps the spawn in the level data, chosen when the world is created.
        if (src.spawnPos == null) src.spawnPos = new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        return src.spawnPos;
    }

    // ---- chunks: a chunk loads the first time it is used (or a player comes near) and posts ChunkEvent.Load once
    public LevelChunk m_6325_(int x, int z) { return src.standinLoadChunk(x, z); }
    public boolean m_7232_(int x, int z) { return chunks.containsKey(ChunkPos.m_45589_(x, z)); }
    protected LevelChunk standinLoadChunk(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunks.put(key, chunk = new LevelChunk(this, new ChunkPos(x, z)));
            // Every load is marked as a newly generated chunk, and chunks never unload here, while
            // the game marks only freshly generated chunks and unloads chunks again.
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    // ---- entities
    public boolean m_7967_(Entity entity) {
        if (src != this) return src.m_7967_(entity);
        entity.standinSetLevel(this);
        // This always reports success and posts no join event, while the game refuses an entity
        // whose UUID is already present and Forge posts EntityJoinLevelEvent, which can cancel the
        // add.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }
    public void standinRemoveEntity(Entity entity) { entities.remove(entity); }
    protected void standinDropRemoved() { entities.removeIf(Entity::m_213877_); }
    public List<Entity> standinEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }
    @Nullable public Entity m_6815_(int id) {
        for (Entity e : standinEntities()) if (e.m_19879_() == id) return e;
        return null;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : standinEntities()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) { return m_6443_(Entity.class, box, e -> e != except); }
    public List<? extends Player> m_6907_() { return standinPlayers(Player.class); }
    protected <P extends Player> List<P> standinPlayers(Class<P> type) {
        List<P> out = new ArrayList<>();
        for (Entity e : standinEntities()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }
    @Nullable public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }
    // nearest non-spectator player within distance (any distance when negative)
    @Nullable public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            if (p.m_5833_()) continue;
            double dx = p.m_20185_() - from.m_20185_(), dy = p.m_20186_() - from.m_20186_(), dz = p.m_20189_() - from.m_20189_();
            double sq = dx * dx + dy * dy + dz * dz;
            if (sq < bestSq) { best = p; bestSq = sq; }
        }
        return best;
    }

    // ---- sounds and particles: recorded
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is recorded even for the excepted player, while the game sends it only to
        // nearby players other than that one.
        standinRecord(standinSounds, new StandinSound(sound, source, x, y, z, volume, pitch));
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        standinRecord(standinSounds, new StandinSound(sound, source, x, y, z, volume, pitch));
    }
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        standinRecord(standinParticles, new StandinParticle(options, x, y, z, 1));
    }
    protected static <T> void standinRecord(List<T> list, T item) {
        list.add(item);
        if (list.size() > RECORD_LIMIT) list.subList(0, RECORD_LIMIT / 2).clear();
    }
}
