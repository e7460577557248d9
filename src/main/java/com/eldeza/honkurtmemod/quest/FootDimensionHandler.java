/*
 * Runs the server side of a separate dimension in which players fight five bosses to collect foot
 * items. A player sent in by teleportToFootDimension has their position remembered and spawns on a
 * rebuilt pad at a dimension origin, which is found once by scanning generated terrain. Every
 * arena around that origin is then rebuilt and stocked with its boss. Every tenth server tick, one
 * handler restyles chunks near players, counts down a return for players holding all five feet,
 * and advances each arena's spawn, lock, reset and victory state held in ArenaData. The other
 * event handlers keep the static maps and arena state consistent across deaths, respawns, logouts
 * and server restarts.
 */
package com.eldeza.honkurtmemod.quest;

import com.eldeza.honkurtmemod.entity.ArabBossEntity;
import com.eldeza.honkurtmemod.entity.BuzzvillagerBossEntity;
import com.eldeza.honkurtmemod.entity.DuckBossEntity;
import com.eldeza.honkurtmemod.entity.EntityDumbBossEntity;
import com.eldeza.honkurtmemod.entity.GigaToeBossEntity;
import com.eldeza.honkurtmemod.entity.KnifeChickenEntity;
import com.eldeza.honkurtmemod.init.ModBlocks;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;
import com.eldeza.honkurtmemod.network.SyncFootOriginPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class FootDimensionHandler {

    /**
     * Key of the dimension every handler here works on; each level lookup passes it to m_129880_,
     * and callers return early when that lookup yields null.
     */
    public static final ResourceKey<Level> FOOT_DIM_KEY =
            ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("honkurtmemod", "foot_dimension"));

    /**
     * X and Z of these positions match the offsets given to the ARENAS entries below, but the
     * arenas themselves are placed from offsetX and offsetZ relative to the dimension origin, not
     * from these positions.
     */
    public static final BlockPos ARAB_POS = new BlockPos(40, 70, 0);
    public static final BlockPos DUCK_POS = new BlockPos(0, 70, 40);
    public static final BlockPos BUZZVILLAGER_POS = new BlockPos(-40, 70, 0);
    public static final BlockPos GIGA_TOE_POS = new BlockPos(0, 70, -40);
    public static final BlockPos ENTITY_DUMB_POS = new BlockPos(32, 70, 32);

    /**
     * Configuration for one arena (offset from the origin, radius, boss class and factory, foot
     * item, block palette) plus the mutable fight state that tickArena and ensureBossArenas read
     * and change. Blocks, items and entity types are held as suppliers and read only when a
     * platform is built, a boss is spawned or a foot is checked.
     */
    public static class ArenaData {
        public final String name;
        public final int offsetX;
        public final int offsetZ;
        public final int radius;
        public final Class<? extends PathfinderMob> bossClass;
        public final Supplier<EntityType<?>> entityTypeSupplier;
        public final BiFunction<EntityType<?>, Level, PathfinderMob> factory;
        public final Supplier<Item> footItemSupplier;
        public final Supplier<BlockState> floorSupplier;
        public final Supplier<BlockState> borderSupplier;
        public final Supplier<BlockState> pillarSupplier;
        public final Supplier<BlockState> topSupplier;

        /**
         * Filled by getCenter on first call and reset to null by the server start and stop
         * handlers, so the surface height is measured once per server run.
         */
        public BlockPos center = null;
        /**
         * Set once tickArena or ensureBossArenas has built the platform; tickArena builds only
         * while this is false.
         */
        public boolean platformBuilt = false;
        /**
         * True from the moment players are locked in until the boss is gone or no locked player
         * remains near the arena.
         */
        public boolean activeFight = false;
        /**
         * Stays true for the rest of the server run once a fight is won or isDefeated finds the
         * foot item; it stops tickArena and ensureBossArenas from spawning this boss again.
         */
        public boolean defeated = false;
        /**
         * Holds only positions where buildBarrier actually placed a block, so clearBarriers
         * touches nothing else.
         */
        public final Set<BlockPos> barrierBlocks = new HashSet<>();
        /**
         * Players captured when the fight locked, kept as UUIDs and looked up again through the
         * server player list each time they are needed.
         */
        public final Set<UUID> lockedPlayers = new HashSet<>();

        public ArenaData(String name, int offsetX, int offsetZ, int radius, Class<? extends PathfinderMob> bossClass,
                         Supplier<EntityType<?>> entityTypeSupplier,
                         BiFunction<EntityType<?>, Level, PathfinderMob> factory,
                         Supplier<Item> footItemSupplier,
                         Supplier<BlockState> floorSupplier,
                         Supplier<BlockState> borderSupplier,
                         Supplier<BlockState> pillarSupplier,
                         Supplier<BlockState> topSupplier) {
            this.name = name;
            this.offsetX = offsetX;
            this.offsetZ = offsetZ;
            this.radius = radius;
            this.bossClass = bossClass;
            this.entityTypeSupplier = entityTypeSupplier;
            this.factory = factory;
            this.footItemSupplier = footItemSupplier;
            this.floorSupplier = floorSupplier;
            this.borderSupplier = borderSupplier;
            this.pillarSupplier = pillarSupplier;
            this.topSupplier = topSupplier;
        }

        /**
         * Center is the dimension origin plus this arena's offset, at the height findSafeSurfaceY
         * reports there. For example, origin (100, 72, -200) with the Arab offset (40, 0) gives X
         * 140 and Z -200, in chunk 8, -13, because the right shift rounds negative values down.
         * The origin's own Y is ignored, so each arena sits at its own surface height.
         */
        public BlockPos getCenter(ServerLevel level) {
            if (center == null) {
                BlockPos origin = getDimensionOrigin(level);
                int targetX = origin.m_123341_() + offsetX;
                int targetZ = origin.m_123343_() + offsetZ;

                // Load the chunk safely before looking for blocks!
                level.m_6325_(targetX >> 4, targetZ >> 4);

                int y = findSafeSurfaceY(level, targetX, targetZ);
                center = new BlockPos(targetX, y, targetZ);
            }
            return center;
        }

        /**
         * Checks every player currently in the given level, not only fighters, for this arena's
         * foot item. One match sets defeated for the rest of the server run. The player list is
         * copied before it is walked.
         */
        public boolean isDefeated(ServerLevel level) {
            if (defeated) return true;
            Item foot = footItemSupplier.get();
            for (ServerPlayer player : new ArrayList<>(level.m_6907_())) {
                if (hasItem(player, foot)) {
                    defeated = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets air only at recorded positions that still hold the block buildBarrier placed, so a
         * recorded spot that has changed since is left alone; the record is emptied either way.
         */
        public void clearBarriers(ServerLevel level) {
            for (BlockPos pos : barrierBlocks) {
                if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            barrierBlocks.clear();
        }

        /**
         * Builds a ring wall 15 blocks high on the arena edge and a lid at height 15 over the
         * interior, recording each placed position. Clearing first keeps positions from an earlier
         * wall from being left unrecorded.
         */
        public void buildBarrier(ServerLevel level, BlockPos center) {
            clearBarriers(level);

            int r = radius;
            // A column is wall when its squared distance lies between (r-1)² and r². For r = 12
            // that is 121 to 144: (12, 0) gives 144 and (8, 8) gives 128, both wall; (11, 5) gives
            // 146 and lies outside; (5, 5) gives 50 and gets only the lid block.
            int rSq = r * r;
            int rInnerSq = (r - 1) * (r - 1);

            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int distSq = dx * dx + dz * dz;
                    if (distSq <= rSq && distSq >= rInnerSq) {
                        // Wall of barriers
                        for (int h = 1; h <= 15; h++) {
                            BlockPos p = center.m_7918_(dx, h, dz);
                            // Only positions passing m_46859_ or m_247087_ are replaced, so
                            // pillars and other blocks already there stay and become part of the
                            // wall.
                            if (level.m_46859_(p) || level.m_8055_(p).m_247087_()) {
                                level.m_7731_(p, Blocks.f_50375_.m_49966_(), 3);
                                barrierBlocks.add(p);
                            }
                        }
                    }
                    // Full ceiling of barriers
                    if (distSq < rInnerSq) {
                        // The lid shares height 15 with the wall's top row, so together they close
                        // the cylinder.
                        BlockPos ceil = center.m_7918_(dx, 15, dz);
                        if (level.m_46859_(ceil) || level.m_8055_(ceil).m_247087_()) {
                            level.m_7731_(ceil, Blocks.f_50375_.m_49966_(), 3);
                            barrierBlocks.add(ceil);
                        }
                    }
                }
            }
        }
    }

    /**
     * Four arenas lie 40 blocks out along the axes and one at (32, 32) with radius 13. Arab at
     * (40, 0) and Entity Dumb at (32, 32) are about 33 blocks apart, as are Duck and Entity Dumb.
     * Their floors (12 + 13 = 25) therefore stay apart, while the grass skirts from buildPlatform
     * (18 + 19 = 37) overlap. List order is the order in which arenas are ticked and rebuilt.
     */
    public static final List<ArenaData> ARENAS = List.of(
            new ArenaData("Arab", 40, 0, 12, ArabBossEntity.class, ModEntities.ARAB_BOSS::get, (type, level) -> new ArabBossEntity(ModEntities.ARAB_BOSS.get(), level),
                    ModItems.ARAB_FOOT::get, () -> Blocks.f_50064_.m_49966_(), () -> Blocks.f_50063_.m_49966_(), () -> Blocks.f_50613_.m_49966_(), () -> Blocks.f_50683_.m_49966_()),
            new ArenaData("Duck", 0, 40, 12, DuckBossEntity.class, ModEntities.DUCK_BOSS::get, (type, level) -> new DuckBossEntity(ModEntities.DUCK_BOSS.get(), level),
                    ModItems.DUCK_FOOT::get, () -> Blocks.f_50378_.m_49966_(), () -> Blocks.f_50379_.m_49966_(), () -> Blocks.f_50607_.m_49966_(), () -> Blocks.f_50386_.m_49966_()),
            new ArenaData("Buzzvillager", -40, 0, 12, BuzzvillagerBossEntity.class, ModEntities.BUZZVILLAGER_BOSS::get, (type, level) -> new BuzzvillagerBossEntity(ModEntities.BUZZVILLAGER_BOSS.get(), level),
                    ModItems.BUZZVILLAGER_FOOT::get, () -> Blocks.f_50720_.m_49966_(), () -> Blocks.f_50074_.m_49966_(), () -> Blocks.f_50291_.m_49966_(), () -> Blocks.f_50701_.m_49966_()),
            new ArenaData("Giga Toe", 0, -40, 12, GigaToeBossEntity.class, ModEntities.GIGA_TOE_BOSS::get, (type, level) -> new GigaToeBossEntity(ModEntities.GIGA_TOE_BOSS.get(), level),
                    ModItems.GIGA_TOE_FOOT::get, () -> ModBlocks.FOOT_STONE.get().m_49966_(), () -> ModBlocks.TOENAIL_BLOCK.get().m_49966_(), () -> Blocks.f_50453_.m_49966_(), () -> ModBlocks.TOENAIL_BLOCK.get().m_49966_()),
            new ArenaData("Entity Dumb", 32, 32, 13, EntityDumbBossEntity.class, ModEntities.ENTITY_DUMB_BOSS::get, (type, level) -> new EntityDumbBossEntity(ModEntities.ENTITY_DUMB_BOSS.get(), level),
                    ModItems.ENTITY_DUMB_FOOT::get, () -> Blocks.f_50735_.m_49966_(), () -> Blocks.f_50723_.m_49966_(), () -> Blocks.f_50080_.m_49966_(), () -> Blocks.f_50682_.m_49966_())
    );

    /**
     * Written by teleportToFootDimension and read by returnFromFootDimension; entries are not
     * removed on return, so the next teleport overwrites them.
     */
    private static final Map<UUID, BlockPos> playerReturnPositions = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> playerReturnDimensions = new HashMap<>();
    /**
     * Players sent back to the foot dimension on respawn. They are added on teleport and on death
     * inside the dimension, and removed only by returnFromFootDimension or claimAncientToeReward.
     */
    private static final Set<UUID> TRAPPED_PLAYERS = new HashSet<>();
    /**
     * Ticks left before a player holding all five feet is sent home. The value starts at 50 when
     * the player is first seen and drops by 10 on each tick handler pass.
     */
    private static final Map<UUID, Integer> allFeetCountdown = new HashMap<>();
    /**
     * Packed chunk coordinates already restyled in this server run. The set is held in memory
     * only, so after a restart each chunk is scanned once more.
     */
    private static final Set<Long> CONVERTED_CHUNKS = new HashSet<>();

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        playerReturnPositions.clear();
        playerReturnDimensions.clear();
        TRAPPED_PLAYERS.clear();
        allFeetCountdown.clear();
        CONVERTED_CHUNKS.clear();
        for (ArenaData arena : ARENAS) {
            arena.barrierBlocks.clear();
            arena.lockedPlayers.clear();
            arena.activeFight = false;
            arena.defeated = false;
            arena.platformBuilt = false;
            arena.center = null;
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The barrier sets don't outlive the server (see onServerStopped), so a locked arena's
        // barriers are removed here, before the world is saved.
        ServerLevel footLevel = event.getServer().m_129880_(FOOT_DIM_KEY);
        if (footLevel == null) return;
        for (ArenaData arena : ARENAS) {
            arena.clearBarriers(footLevel);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        playerReturnPositions.clear();
        playerReturnDimensions.clear();
        TRAPPED_PLAYERS.clear();
        allFeetCountdown.clear();
        CONVERTED_CHUNKS.clear();
        for (ArenaData arena : ARENAS) {
            arena.barrierBlocks.clear();
            arena.lockedPlayers.clear();
            arena.activeFight = false;
            arena.defeated = false;
            arena.platformBuilt = false;
            arena.center = null;
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46472_().equals(FOOT_DIM_KEY)) {
                convertChunkBlocks(serverLevel, event.getChunk());
            }
        }
    }

    /**
     * Replaces the top of each of the 256 columns in a chunk with the mod's blocks. It is called
     * both from chunk loading and from the tick handler, so the key check makes every repeat call
     * return at once.
     */
    public static void convertChunkBlocks(ServerLevel level, ChunkAccess chunk) {
        long chunkKey = chunk.m_7697_().m_45588_();
        if (CONVERTED_CHUNKS.contains(chunkKey)) return;

        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();

        BlockState stinkyGrass = ModBlocks.STINKY_GRASS_BLOCK.get().m_49966_();
        BlockState stinkyDirt = ModBlocks.STINKY_DIRT.get().m_49966_();
        BlockState footStone = ModBlocks.FOOT_STONE.get().m_49966_();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = minX + x;
                int worldZ = minZ + z;

                // Find the ground surface from the heightmap, stepping down once past air or replaceable blocks
                int topY = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, x, z);
                BlockPos surf = new BlockPos(worldX, topY, worldZ);
                BlockState state = chunk.m_8055_(surf);

                // Only one step down is taken. If the block below the heightmap position also
                // passes these checks, the column matches neither branch below and is left as it
                // is.
                if (state.m_60795_() || state.m_247087_()) {
                    surf = surf.m_7495_();
                    state = chunk.m_8055_(surf);
                }

                // Columns of this kind get a layered profile. With the surface at y 72, dirt is
                // checked at 71 to 69 and stone at 68 to 65; blocks of other kinds at those
                // heights are kept.
                if (state.m_60713_(Blocks.f_50440_)) {
                    // Replace true ground surface with Stinky Grass
                    chunk.m_6978_(surf, stinkyGrass, false);

                    // Replace dirt in the next 3 blocks below with Stinky Dirt
                    for (int dy = 1; dy <= 3; dy++) {
                        BlockPos dPos = surf.m_6625_(dy);
                        if (chunk.m_8055_(dPos).m_60713_(Blocks.f_50493_)) {
                            chunk.m_6978_(dPos, stinkyDirt, false);
                        }
                    }

                    // Replace stone in the next 4 blocks below with Foot Stone
                    for (int dy = 4; dy <= 7; dy++) {
                        BlockPos sPos = surf.m_6625_(dy);
                        if (chunk.m_8055_(sPos).m_60713_(Blocks.f_50069_)) {
                            chunk.m_6978_(sPos, footStone, false);
                        }
                    }
                } else if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49994_)) {
                    // Other surface blocks become Stinky Grass over Stinky Dirt
                    chunk.m_6978_(surf, stinkyGrass, false);
                    // Written whatever block is there, unlike the layered branch, which only swaps
                    // matching blocks.
                    chunk.m_6978_(surf.m_7495_(), stinkyDirt, false);
                }
            }
        }

        // The chunk is recorded only after all of its columns are processed.
        CONVERTED_CHUNKS.add(chunkKey);
    }

    /**
     * Counts END-phase server ticks; only every tenth one does the work below, which is why the
     * countdown subtracts 10 per pass.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the counter once.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter % 10 != 0) return; // run every 10 ticks (0.5s)

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel footLevel = server.m_129880_(FOOT_DIM_KEY);
        // Nothing below runs while the dimension is missing or holds no players, arena ticking
        // included.
        if (footLevel == null || footLevel.m_6907_().isEmpty()) return;

        // Convert chunks dynamically near players (copy to avoid CME)
        List<ServerPlayer> playerSnapshot = new ArrayList<>(footLevel.m_6907_());
        // Each player passing m_6084_ keeps a 5 by 5 square of chunks around them restyled.
        // m_7232_ is checked first, so m_6325_ is only called for chunks that pass it.
        for (ServerPlayer player : playerSnapshot) {
            if (!player.m_6084_()) continue;
            int pcx = player.m_146902_().f_45578_;
            int pcz = player.m_146902_().f_45579_;
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (footLevel.m_7232_(pcx + dx, pcz + dz)) {
                        LevelChunk chunk = footLevel.m_6325_(pcx + dx, pcz + dz);
                        convertChunkBlocks(footLevel, chunk);
                    }
                }
            }
        }

        // Track all feet collection grace period (copy to avoid CME)
        List<ServerPlayer> toReturn = new ArrayList<>();
        for (ServerPlayer player : playerSnapshot) {
            if (!player.m_6084_()) continue;
            // On the first pass with all five feet the entry starts at 50. Each later pass
            // subtracts 10, giving 40, 30, 20, 10 and then 0, so the player is sent back on the
            // fifth pass after detection, 50 ticks later. A player who stops holding all five
            // keeps the entry unchanged and resumes the count once all five are held again. A
            // player who leaves this level keeps the entry too.
            if (hasAllFiveFeet(player)) {
                if (!allFeetCountdown.containsKey(player.m_20148_())) {
                    allFeetCountdown.put(player.m_20148_(), 50); // 50 ticks
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new OpenDialoguePacket(80, 0)
                    );

                    // Dramatic sounds
                    footLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 1.2f, 1.2f);
                    footLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);

                    player.m_213846_(Component.m_237115_("chat.honkurtmemod.all_feet_collected"));
                } else {
                    int remaining = allFeetCountdown.get(player.m_20148_()) - 10;
                    if (remaining <= 0) {
                        allFeetCountdown.remove(player.m_20148_());
                        toReturn.add(player);
                    } else {
                        allFeetCountdown.put(player.m_20148_(), remaining);
                    }
                }
            }
        }
        // Players are moved only after the scan has finished, so no teleport happens while the
        // snapshot is being walked. returnFromFootDimension checks the feet again before moving
        // anyone.
        for (ServerPlayer player : toReturn) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenDialoguePacket(81, 0)
            );

            returnFromFootDimension(player);
            player.m_213846_(Component.m_237113_("<").m_130938_(style -> style.m_178520_(0x55FF55))
                    .m_7220_(Component.m_237115_("entity.honkurtmemod.stinky_feet").m_130938_(style -> style.m_178520_(0x55FF55)))
                    .m_7220_(Component.m_237113_("> ").m_130938_(style -> style.m_178520_(0x55FF55)))
                    .m_7220_(Component.m_237113_("Harika bir iş çıkardın! Şimdi gel ve kadim ödülünü al!").m_130938_(style -> style.m_178520_(0xFFFF55))));
        }

        // Arenas are ticked on every pass, but only while someone is in the dimension, because of
        // the early return above.
        for (ArenaData arena : ARENAS) {
            tickArena(footLevel, arena);
        }
    }

    /**
     * Advances one arena's state machine. With no fight active, it spawns the boss when a player
     * approaches and locks players in when they step inside. With a fight active, it ends as a win
     * once no boss passing m_6084_ is found near the center, or resets once no locked player
     * remains close.
     */
    private static void tickArena(ServerLevel level, ArenaData arena) {
        BlockPos center = arena.getCenter(level);

        // Ensure platform is built once found
        if (!arena.platformBuilt) {
            buildPlatform(level, arena);
            arena.platformBuilt = true;
        }

        // Bosses are searched in a box grown 48 blocks out from the center block, much wider than
        // the arena, so a boss that strays outside is still found and pulled back.
        AABB box = new AABB(center).m_82400_(48.0);
        List<? extends PathfinderMob> bosses = level.m_45976_(arena.bossClass, box);
        
        // Kill any duplicate matches
        if (bosses.size() > 1) {
            // The survivor is the boss with the highest m_21223_ among those passing m_6084_, with
            // the first one winning ties; values 80 and 120 keep the 120 one. If none pass, the
            // first in the list is kept. Every other boss gets m_146870_.
            PathfinderMob survivor = null;
            for (PathfinderMob boss : bosses) {
                if (boss.m_6084_() && (survivor == null || boss.m_21223_() > survivor.m_21223_())) {
                    survivor = boss;
                }
            }
            if (survivor == null && !bosses.isEmpty()) {
                survivor = bosses.get(0);
            }
            for (PathfinderMob boss : bosses) {
                if (boss != survivor) {
                    boss.m_146870_();
                }
            }
            bosses = Collections.singletonList(survivor);
        }

        // After duplicate removal the list holds at most the survivor, so this picks it only if it
        // passes m_6084_.
        PathfinderMob liveBoss = bosses.stream().filter(Entity::m_6084_).findFirst().orElse(null);

        // Ensure boss stays in arena
        if (liveBoss != null) {
            // The leash checks horizontal distance only. For radius 12 the limit is 10.5, so a
            // boss 11 blocks out is put back at the center, one block above the floor, with its
            // motion zeroed.
            double bDist = Math.hypot(liveBoss.m_20185_() - center.m_123341_(), liveBoss.m_20189_() - center.m_123343_());
            if (bDist > arena.radius - 1.5) {
                liveBoss.m_6021_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5);
                liveBoss.m_20334_(0, 0, 0);
            }
        }

        if (arena.activeFight) {
            // Check if boss is dead
            if (liveBoss == null) {
                // Any pass that finds no boss counts as a win here, whatever removed the boss.
                arena.activeFight = false;
                arena.defeated = true;

                // Clear barriers!
                arena.clearBarriers(level);

                // Clean up arena-spawned mobs
                if (arena.bossClass == DuckBossEntity.class) {
                    // Only the Duck arena removes extra mobs: every KnifeChickenEntity in a box
                    // grown 30 blocks out from the center.
                    level.m_45976_(KnifeChickenEntity.class, new AABB(center).m_82400_(30.0))
                            .forEach(Entity::m_146870_);
                }

                // Unlock chat & dialogue and restore health
                for (UUID uuid : arena.lockedPlayers) {
                    // Locked players are looked up by UUID in the server player list; those no
                    // longer found are skipped and dropped when the set is cleared below.
                    ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(uuid);
                    if (sp != null) {
                        sp.m_21153_(sp.m_21233_());
                        sp.m_36324_().m_38705_(20);
                        sp.m_36324_().m_38717_(20.0f);
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(11, 0));
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(78, 0));
                        sp.m_213846_(Component.m_237115_("chat.honkurtmemod.arena_unlocked"));
                        sp.m_213846_(Component.m_237115_("chat.honkurtmemod.health_restored"));
                    }
                }

                // Also cleanse any other players in the vicinity who didn't get the dialogue packet during the fight
                for (ServerPlayer sp : new ArrayList<>(level.m_6907_())) {
                    double horizontalDist = Math.hypot(sp.m_20185_() - center.m_123341_(), sp.m_20189_() - center.m_123343_());
                    // Covers anyone within 35 blocks horizontally, at any height, so locked
                    // players get the same restore and packets a second time, without the chat
                    // lines.
                    if (horizontalDist <= 35) {
                        sp.m_21153_(sp.m_21233_());
                        sp.m_36324_().m_38705_(20);
                        sp.m_36324_().m_38717_(20.0f);
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(11, 0));
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(78, 0));
                    }
                }
                // Cleared only after both passes, since the first one reads it.
                arena.lockedPlayers.clear();

                // Effects
                level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }

            // Check if any locked player is still within the arena radius plus a small margin
            boolean anyAliveInArena = false;
            for (UUID uuid : arena.lockedPlayers) {
                ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(uuid);
                // A player counts only if found, passing m_6084_ and in this same level. The
                // 3-block margin means that, for radius 12, anyone within 15 keeps the fight
                // going, which is wider than the 10.8 needed to lock in. Standing at the edge
                // therefore does not end the fight.
                if (sp != null && sp.m_6084_() && sp.m_9236_() == level) {
                    double d = Math.hypot(sp.m_20185_() - center.m_123341_(), sp.m_20189_() - center.m_123343_());
                    if (d <= arena.radius + 3.0) {
                        anyAliveInArena = true;
                        break;
                    }
                }
            }

            if (!anyAliveInArena) {
                // All players left the arena or died! Reset arena state for them to try again.
                arena.activeFight = false;
                arena.clearBarriers(level);

                for (UUID uuid : arena.lockedPlayers) {
                    ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(uuid);
                    if (sp != null) {
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(11, 0));
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(78, 0));
                    }
                }
                arena.lockedPlayers.clear();

                // Reset boss completely (full HP and remove attack target)
                liveBoss.m_21153_(liveBoss.m_21233_());
                liveBoss.m_6710_(null);
                liveBoss.m_6021_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5);
            }
        } else {
            // Once an arena is defeated, neither spawning nor locking happens for it.
            if (arena.isDefeated(level)) return; // Secured

            // Spawning waits for a player between the radius and 60 blocks out, within 15 blocks
            // vertically, and is skipped while anyone stands inside the radius. For radius 12, a
            // player 30 blocks away and 5 blocks higher causes a spawn, unless another player
            // stands 8 blocks from the center. This loop does not check m_6084_.
            if (liveBoss == null) {
                // Spawning Logic: Check for players within 60 blocks but NOT yet inside the radius
                boolean playerApproaching = false;
                boolean playerInside = false;
                for (ServerPlayer sp : new ArrayList<>(level.m_6907_())) {
                    double horizontalDist = Math.hypot(sp.m_20185_() - center.m_123341_(), sp.m_20189_() - center.m_123343_());
                    double verticalDist = Math.abs(sp.m_20186_() - center.m_123342_());
                    
                    if (verticalDist <= 15) {
                        if (horizontalDist <= arena.radius) {
                            playerInside = true;
                        } else if (horizontalDist <= 60) {
                            playerApproaching = true;
                        }
                    }
                }

                if (playerApproaching && !playerInside) {
                    // The factory lambdas ignore their type argument and fetch their own entity
                    // type.
                    PathfinderMob boss = arena.factory.apply(arena.entityTypeSupplier.get(), level);
                    boss.m_6034_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5);
                    // Set before m_7967_ adds the boss, so the boss has its arena center from the
                    // start.
                    setBossArenaCenter(boss, center);
                    level.m_7967_(boss);
                }
            } else {
                // Boss exists but fight is inactive. Check if players have entered the arena radius
                List<ServerPlayer> playersInside = new ArrayList<>();
                for (ServerPlayer sp : new ArrayList<>(level.m_6907_())) {
                    if (sp.m_6084_()) {
                        double horizontalDist = Math.hypot(sp.m_20185_() - center.m_123341_(), sp.m_20189_() - center.m_123343_());
                        double verticalDist = Math.abs(sp.m_20186_() - center.m_123342_());
                        // Locking needs players clearly inside: within the radius minus 1.2 (10.8
                        // for radius 12) and within 7 blocks vertically, tighter than the spawn
                        // check.
                        if (horizontalDist <= arena.radius - 1.2 && verticalDist <= 7) {
                            playersInside.add(sp);
                        }
                    }
                }

                if (!playersInside.isEmpty()) {
                    // Lock into fight!
                    arena.activeFight = true;
                    // Emptied before the new players are added, and buildBarrier clears its own
                    // earlier blocks, so a relock starts fresh.
                    arena.lockedPlayers.clear();
                    arena.buildBarrier(level, center);

                    // Effects: mechanical lock sound and boss summon sound
                    level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(), SoundEvents.f_12055_, SoundSource.BLOCKS, 1.5f, 0.7f);
                    level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.4f);

                    for (ServerPlayer sp : playersInside) {
                        // Only players inside at this moment are added; anyone arriving later is
                        // not tracked in lockedPlayers.
                        arena.lockedPlayers.add(sp.m_20148_());
                        sp.m_213846_(Component.m_237115_("chat.honkurtmemod.arena_locked"));
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new OpenDialoguePacket(10, 0));
                    }
                }
            }
        }
    }

    /**
     * Passes the center's X and Z, but not Y, to whichever of the five boss classes the mob
     * belongs to; a mob of any other class is left untouched.
     */
    public static void setBossArenaCenter(PathfinderMob boss, BlockPos center) {
        if (boss instanceof ArabBossEntity arabBoss) {
            arabBoss.setArenaCenter(center.m_123341_(), center.m_123343_());
        } else if (boss instanceof DuckBossEntity duckBoss) {
            duckBoss.setArenaCenter(center.m_123341_(), center.m_123343_());
        } else if (boss instanceof BuzzvillagerBossEntity buzzBoss) {
            buzzBoss.setArenaCenter(center.m_123341_(), center.m_123343_());
        } else if (boss instanceof GigaToeBossEntity gigaBoss) {
            gigaBoss.setArenaCenter(center.m_123341_(), center.m_123343_());
        } else if (boss instanceof EntityDumbBossEntity dumbBoss) {
            dumbBoss.setArenaCenter(center.m_123341_(), center.m_123343_());
        }
    }

    /**
     * Returns the highest y from 140 down to 60 whose block fails m_60795_ and m_247087_ and is
     * not f_49990_. If the whole range fails, the heightmap value is used when it lies in 64 to
     * 139, otherwise 70. So a column whose top qualifying block is at 62 returns 62 from the scan,
     * while the fallback never returns below 64.
     */
    public static int findSafeSurfaceY(ServerLevel level, int x, int z) {
        // Force-load chunk to read valid heightmaps & blocks safely
        level.m_6325_(x >> 4, z >> 4);
        
        // Scan from 140 down to 60 for the first solid, non-water block.
        for (int y = 140; y >= 60; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && !state.m_247087_() && !state.m_60713_(Blocks.f_49990_)) {
                return y;
            }
        }

        // Fallback
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (y < 64 || y >= 140) {
            return 70;
        }
        return y;
    }

    /**
     * Asks the chunk generator for two heightmap values at one column; the point counts only when
     * the ocean-floor value is at least 64 and equals the world-surface value. Any exception from
     * the generator counts as not solid.
     */
    private static boolean isSolidContinentPoint(ChunkGenerator generator, ServerLevel level, RandomState randomState, int x, int z) {
        try {
            int oceanFloor = generator.m_214096_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, randomState);
            int worldSurface = generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
            return oceanFloor >= 64 && oceanFloor == worldSurface;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Searches outward in square rings every 32 blocks, up to 1600 from 0, 0, for a spot where at
     * least 9 of 10 sample points are solid. The samples are the candidate itself, the five arena
     * offsets and four diagonal points at 20, so the spawn and every arena center are judged
     * together. With 51 rings and 8k candidates on ring k, at most 10,201 spots are tested before
     * falling back to (200, 200).
     */
    public static BlockPos findSolidLandCenter(ServerLevel level) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState randomState = level.m_7726_().m_214994_();

        int step = 32;
        int maxRadius = 1600;
        int[][] testOffsets = {{0, 0}, {40, 0}, {0, 40}, {-40, 0}, {0, -40}, {32, 32}, {20, 20}, {-20, -20}, {20, -20}, {-20, 20}};
        int requiredPasses = 9; // out of 10 points must be land

        for (int r = 0; r <= maxRadius; r += step) {
            for (int x = -r; x <= r; x += step) {
                for (int z = -r; z <= r; z += step) {
                    // Interior points belong to smaller rings, so only points with |x| or |z|
                    // equal to r are tested. Ring 32 visits (-32, -32), (-32, 0), (-32, 32), (0,
                    // -32), (0, 32) and the three with x = 32.
                    if (r > 0 && Math.abs(x) != r && Math.abs(z) != r) {
                        continue;
                    }

                    // Verify this candidate spot and its surrounding structural boundary
                    int validCount = 0;
                    for (int[] off : testOffsets) {
                        if (isSolidContinentPoint(generator, level, randomState, x + off[0], z + off[1])) {
                            validCount++;
                        }
                    }

                    if (validCount >= requiredPasses) {
                        // The first passing candidate in ring order is returned, so rings closer
                        // to 0, 0 always win.
                        int y = findSafeSurfaceY(level, x, z);
                        return new BlockPos(x, y, z);
                    }
                }
            }
        }

        // Fallback in case no land is found
        return new BlockPos(200, findSafeSurfaceY(level, 200, 200), 200);
    }

    /**
     * The origin is computed once through findSolidLandCenter and handed to setOrigin in
     * FootDimensionSavedData. Later calls, including those from arenas and login handlers, read it
     * back instead of searching again.
     */
    public static BlockPos getDimensionOrigin(ServerLevel level) {
        FootDimensionSavedData data = FootDimensionSavedData.get(level);
        BlockPos origin = data.getOrigin();
        if (origin == null) {
            origin = findSolidLandCenter(level);
            data.setOrigin(origin);
        }
        return origin;
    }

    /**
     * Rebuilds an 11 by 11 pad at the origin surface on every call, overwriting whatever stands
     * there, and returns the ground y so callers can place the player at groundY + 1.
     */
    public static int buildSafeSpawnPlatform(ServerLevel level, int cx, int cz) {
        int groundY = findSafeSurfaceY(level, cx, cz);
        BlockState stinkyGrass = ModBlocks.STINKY_GRASS_BLOCK.get().m_49966_();
        BlockState stinkyDirt = ModBlocks.STINKY_DIRT.get().m_49966_();
        BlockState footStone = ModBlocks.FOOT_STONE.get().m_49966_();

        // Clear 11x11 area around spawn
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                BlockPos p = new BlockPos(cx + dx, groundY, cz + dz);
                level.m_7731_(p, stinkyGrass, 3);
                
                // Build solid foundation downward to prevent floating islands and fall damage
                for (int dy = 1; dy <= 25; dy++) {
                    BlockPos under = p.m_6625_(dy);
                    // The foundation goes down at most 25 blocks and stops early at f_50752_. The
                    // first three blocks below the top become dirt and deeper ones foot stone,
                    // replacing whatever was there.
                    if (level.m_8055_(under).m_60713_(Blocks.f_50752_)) break;
                    level.m_7731_(under, dy <= 3 ? stinkyDirt : footStone, 3);
                }

                // Ensure 4 block air space above
                for (int h = 1; h <= 4; h++) {
                    level.m_7731_(p.m_6630_(h), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // Add a few torches
        level.m_7731_(new BlockPos(cx - 3, groundY + 1, cz - 3), Blocks.f_50081_.m_49966_(), 3);
        level.m_7731_(new BlockPos(cx + 3, groundY + 1, cz - 3), Blocks.f_50081_.m_49966_(), 3);
        level.m_7731_(new BlockPos(cx - 3, groundY + 1, cz + 3), Blocks.f_50081_.m_49966_(), 3);
        level.m_7731_(new BlockPos(cx + 3, groundY + 1, cz + 3), Blocks.f_50081_.m_49966_(), 3);

        return groundY;
    }

    public static void teleportToFootDimension(ServerPlayer player) {
        ServerLevel footLevel = player.f_8924_.m_129880_(FOOT_DIM_KEY);
        if (footLevel == null) {
            player.m_213846_(Component.m_237113_("Error: Foot Dimension not found!"));
            return;
        }

        // Marked trapped before the move, so any respawn sends the player back here until they
        // leave with all five feet.
        TRAPPED_PLAYERS.add(player.m_20148_());

        // The return position and dimension must be read before m_8999_ moves the player, or they
        // would record the foot dimension itself.
        playerReturnPositions.put(player.m_20148_(), player.m_20183_());
        playerReturnDimensions.put(player.m_20148_(), player.m_9236_().m_46472_());

        BlockPos origin = getDimensionOrigin(footLevel);
        int spawnY = buildSafeSpawnPlatform(footLevel, origin.m_123341_(), origin.m_123343_());

        // The player lands at the center of the block one above the rebuilt pad, keeping their yaw
        // with pitch reset to 0.
        player.m_8999_(footLevel, origin.m_123341_() + 0.5, spawnY + 1.0, origin.m_123343_() + 0.5, player.m_146908_(), 0.0f);

        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncFootOriginPacket(origin.m_123341_(), origin.m_123343_())
        );

        // Give iron gear and a weapon if missing
        ensureIronGear(player);

        // Ensure bosses arenas are present
        ensureBossArenas(footLevel);

        // Portal opening sound
        footLevel.m_6263_(null, origin.m_123341_() + 0.5, spawnY + 1.0, origin.m_123343_() + 0.5, SoundEvents.f_12287_, SoundSource.PLAYERS, 0.8f, 1.0f);

        player.m_213846_(Component.m_237113_("<").m_130938_(style -> style.m_178520_(0x55FF55))
                .m_7220_(Component.m_237115_("entity.honkurtmemod.stinky_feet").m_130938_(style -> style.m_178520_(0x55FF55)))
                .m_7220_(Component.m_237113_("> ").m_130938_(style -> style.m_178520_(0x55FF55)))
                .m_7220_(Component.m_237115_("chat.honkurtmemod.foot_dim_enter").m_130938_(style -> style.m_178520_(0xFFFFFF))));
    }

    /**
     * Runs on every teleport in. For each arena it removes barriers, ends any active fight without
     * resetting the boss, rebuilds the platform, and leaves one boss in place unless the arena is
     * defeated. Because lockedPlayers is cleared for all arenas, a fight other players are in at
     * that moment ends too.
     */
    public static void ensureBossArenas(ServerLevel footLevel) {
        for (ArenaData arena : ARENAS) {
            arena.clearBarriers(footLevel);
            
            // Reset all boss fight states on arena re-entry so they can be battled again safely
            arena.activeFight = false;
            arena.lockedPlayers.clear();

            buildPlatform(footLevel, arena);
            arena.platformBuilt = true;

            BlockPos center = arena.getCenter(footLevel);
            AABB box = new AABB(center).m_82400_(48.0);
            List<? extends PathfinderMob> bosses = footLevel.m_45976_(arena.bossClass, box);

            // Kill duplicates
            if (bosses.size() > 1) {
                PathfinderMob survivor = null;
                for (PathfinderMob boss : bosses) {
                    if (boss.m_6084_() && (survivor == null || boss.m_21223_() > survivor.m_21223_())) {
                        survivor = boss;
                    }
                }
                if (survivor == null && !bosses.isEmpty()) {
                    survivor = bosses.get(0);
                }
                for (PathfinderMob boss : bosses) {
                    if (boss != survivor) {
                        boss.m_146870_();
                    }
                }
                // Unlike tickArena, this path sets the arena center on the surviving boss again;
                // the single-boss branch below does the same.
                if (survivor != null) {
                    setBossArenaCenter(survivor, center);
                }
            } else if (bosses.isEmpty()) {
                // A defeated arena stays empty. isDefeated also counts a foot held by any player
                // in the level, not only past winners.
                if (!arena.isDefeated(footLevel)) {
                    PathfinderMob boss = arena.factory.apply(arena.entityTypeSupplier.get(), footLevel);
                    boss.m_6034_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5);
                    setBossArenaCenter(boss, center);
                    footLevel.m_7967_(boss);
                }
            } else {
                setBossArenaCenter(bosses.get(0), center);
            }
        }
    }

    /**
     * Lays a circular floor plus a grass skirt 6 blocks wider at the center's y, clears headroom,
     * fills a foundation below, then adds four corner pillars. Pillars come last because the
     * headroom clearing would erase them.
     */
    public static void buildPlatform(ServerLevel level, ArenaData arena) {
        BlockPos center = arena.getCenter(level);
        int radius = arena.radius;
        BlockState floor = arena.floorSupplier.get();
        BlockState border = arena.borderSupplier.get();
        BlockState stinkyGrass = ModBlocks.STINKY_GRASS_BLOCK.get().m_49966_();
        BlockState stinkyDirt = ModBlocks.STINKY_DIRT.get().m_49966_();
        BlockState footStone = ModBlocks.FOOT_STONE.get().m_49966_();

        // 1. Clear surface and place themed floor inside arena + stinky grass surrounding it by 6 blocks
        int outerRadius = radius + 6;
        for (int x = -outerRadius; x <= outerRadius; x++) {
            for (int z = -outerRadius; z <= outerRadius; z++) {
                // For radius 12, the skirt reaches 18, so columns up to squared distance 324 are
                // touched. The floor covers up to 144, with the border ring from 121 to 144.
                double distSq = x * x + z * z;
                if (distSq <= outerRadius * outerRadius) {
                    BlockPos p = center.m_7918_(x, 0, z);
                    if (distSq <= radius * radius) {
                        // Inside main boss arena
                        boolean isBorder = distSq >= (radius - 1) * (radius - 1);
                        level.m_7731_(p, isBorder ? border : floor, 3);
                        // Clear space up to 15 blocks above the floor
                        for (int h = 1; h <= 15; h++) {
                            BlockPos air = p.m_6630_(h);
                            // Positions holding the barrier block are kept, so a rebuild during a
                            // locked fight leaves the wall closed.
                            if (!level.m_46859_(air) && !level.m_8055_(air).m_60713_(Blocks.f_50375_)) {
                                level.m_7731_(air, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    } else {
                        // Passage/path area with Stinky grass and light clearance
                        level.m_7731_(p, stinkyGrass, 3);
                        for (int h = 1; h <= 4; h++) {
                            BlockPos air = p.m_6630_(h);
                            // The skirt clears only f_49990_ and blocks passing m_247087_ in the 4
                            // blocks above; other blocks there stay.
                            if (level.m_8055_(air).m_60713_(Blocks.f_49990_) || level.m_8055_(air).m_247087_()) {
                                level.m_7731_(air, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    }

                    // Build solid foundation anchor downward until we hit bedrock or deep ground
                    for (int dy = 1; dy <= 35; dy++) {
                        BlockPos under = p.m_6625_(dy);
                        BlockState existing = level.m_8055_(under);
                        // The foundation runs up to 35 blocks down and stops at f_50752_,
                        // overwriting every block it passes.
                        if (existing.m_60713_(Blocks.f_50752_)) {
                            break;
                        }
                        level.m_7731_(under, dy <= 3 ? stinkyDirt : footStone, 3);
                    }
                }
            }
        }

        // 2. Add pillars on corner using themed block
        int offset = radius - 4;
        int[][] corners = {
                {offset, offset},
                {-offset, offset},
                {offset, -offset},
                {-offset, -offset}
        };

        BlockState pillar = arena.pillarSupplier.get();
        BlockState top = arena.topSupplier.get();

        for (int[] c : corners) {
            // Each pillar is four blocks of the pillar state starting one above the floor, topped
            // by the top state at the fifth.
            BlockPos base = center.m_7918_(c[0], 1, c[1]);
            for (int h = 0; h < 4; h++) {
                level.m_7731_(base.m_6630_(h), pillar, 3);
            }
            level.m_7731_(base.m_6630_(4), top, 3);
        }
    }

    /**
     * The player leaves only while holding all five feet, and gets a chat message otherwise; the
     * feet are not taken here. The stored dimension falls back to Level.f_46428_, and to m_129783_
     * if that level is missing. The stored position falls back to the world spawn column, with its
     * heightmap y raised to at least 64.
     */
    public static void returnFromFootDimension(ServerPlayer player) {
        if (!hasAllFiveFeet(player)) {
            player.m_213846_(Component.m_237115_("chat.honkurtmemod.need_all_five_feet"));
            return;
        }

        // The return entries stay in the maps; only the trapped mark is removed.
        TRAPPED_PLAYERS.remove(player.m_20148_());

        ResourceKey<Level> returnDim = playerReturnDimensions.getOrDefault(player.m_20148_(), Level.f_46428_);
        ServerLevel returnLevel = player.f_8924_.m_129880_(returnDim);
        if (returnLevel == null) {
            returnLevel = player.f_8924_.m_129783_();
        }

        BlockPos returnPos = playerReturnPositions.get(player.m_20148_());
        if (returnPos == null) {
            // No stored position: use the world spawn
            BlockPos spawn = returnLevel.m_220360_();
            int topY = returnLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING, spawn.m_123341_(), spawn.m_123343_());
            returnPos = new BlockPos(spawn.m_123341_(), Math.max(topY, 64), spawn.m_123343_());
        }

        // The player keeps their view angles and lands at the center of the block one above the
        // stored position.
        player.m_8999_(returnLevel, returnPos.m_123341_() + 0.5, returnPos.m_123342_() + 1.0, returnPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        returnLevel.m_6263_(null, returnPos.m_123341_(), returnPos.m_123342_(), returnPos.m_123343_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * Stops at the first missing foot; one of each is enough, whatever the stack sizes.
     */
    public static boolean hasAllFiveFeet(ServerPlayer player) {
        return hasItem(player, ModItems.ARAB_FOOT.get()) &&
               hasItem(player, ModItems.DUCK_FOOT.get()) &&
               hasItem(player, ModItems.BUZZVILLAGER_FOOT.get()) &&
               hasItem(player, ModItems.GIGA_TOE_FOOT.get()) &&
               hasItem(player, ModItems.ENTITY_DUMB_FOOT.get());
    }

    /**
     * Exchanges one of each foot for a single reward item and releases the trapped mark. The check
     * comes first, so at that moment removeItem finds a stack for each foot.
     */
    public static void claimAncientToeReward(ServerPlayer player) {
        if (!hasAllFiveFeet(player)) {
            player.m_213846_(Component.m_237115_("chat.honkurtmemod.need_all_five_feet"));
            return;
        }

        TRAPPED_PLAYERS.remove(player.m_20148_());

        // Consume the collected feet
        removeItem(player, ModItems.ARAB_FOOT.get());
        removeItem(player, ModItems.DUCK_FOOT.get());
        removeItem(player, ModItems.BUZZVILLAGER_FOOT.get());
        removeItem(player, ModItems.GIGA_TOE_FOOT.get());
        removeItem(player, ModItems.ENTITY_DUMB_FOOT.get());

        // Give Ancient Reward
        ItemStack reward = new ItemStack(ModItems.ANCIENT_STINKY_TOE.get());
        // When m_36054_ reports that the reward was not taken, it is handed over through m_36176_
        // instead.
        if (!player.m_150109_().m_36054_(reward)) {
            player.m_36176_(reward, false);
        }

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.m_213846_(Component.m_237113_("<").m_130938_(style -> style.m_178520_(0xFFD700))
                .m_7220_(Component.m_237115_("entity.honkurtmemod.stinky_feet").m_130938_(style -> style.m_178520_(0xFFD700)))
                .m_7220_(Component.m_237113_("> ").m_130938_(style -> style.m_178520_(0xFFD700)))
                .m_7220_(Component.m_237115_("chat.honkurtmemod.ancient_toe_reward").m_130938_(style -> style.m_178520_(0xFFFFFF))));
    }

    /**
     * Fills only empty armor slots, never replacing worn items; the two arrays are matched by
     * index, so their orders must stay aligned. Items.f_42383_ is added only when none of the four
     * listed weapons is in the main inventory list f_35974_.
     */
    public static void ensureIronGear(ServerPlayer player) {
        EquipmentSlot[] armorSlots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Item[] ironArmor = {Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_};

        for (int i = 0; i < armorSlots.length; i++) {
            if (player.m_6844_(armorSlots[i]).m_41619_()) {
                player.m_8061_(armorSlots[i], new ItemStack(ironArmor[i]));
            }
        }

        boolean hasWeapon = false;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_150930_(Items.f_42383_) || s.m_150930_(Items.f_42388_) || s.m_150930_(Items.f_42393_) || s.m_150930_(ModItems.MUTFAK_BICAGI.get())) {
                hasWeapon = true;
                break;
            }
        }

        if (!hasWeapon) {
            ItemStack sword = new ItemStack(Items.f_42383_);
            if (!player.m_150109_().m_36054_(sword)) {
                player.m_36176_(sword, false);
            }
        }
        
        // Update container to sync armor to client
        player.f_36095_.m_38946_();
    }

    /**
     * Scans every slot m_6643_ reports and returns true at the first stack matching the item,
     * whatever its count.
     */
    private static boolean hasItem(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shrinks the first matching stack by one and stops, so a player holding two of an item keeps
     * one.
     */
    private static void removeItem(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            for (ArenaData arena : ARENAS) {
                arena.lockedPlayers.remove(player.m_20148_());
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(78, 0));
            if (player.m_9236_().m_46472_().equals(FOOT_DIM_KEY)) {
                TRAPPED_PLAYERS.add(player.m_20148_());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(78, 0));
            if (TRAPPED_PLAYERS.contains(player.m_20148_()) || player.m_9236_().m_46472_().equals(FOOT_DIM_KEY)) {
                if (!hasAllFiveFeet(player)) {
                    ServerLevel footLevel = player.f_8924_.m_129880_(FOOT_DIM_KEY);
                    if (footLevel != null) {
                        BlockPos origin = getDimensionOrigin(footLevel);
                        int spawnY = buildSafeSpawnPlatform(footLevel, origin.m_123341_(), origin.m_123343_());
                        player.m_8999_(footLevel, origin.m_123341_() + 0.5, spawnY + 1.0, origin.m_123343_() + 0.5, player.m_146908_(), 0.0f);
                        
                        ensureIronGear(player);

                        ModNetwork.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> player),
                                new SyncFootOriginPacket(origin.m_123341_(), origin.m_123343_())
                        );

                        player.m_213846_(Component.m_237115_("chat.honkurtmemod.trapped_in_foot_dim"));
                        return;
                    }
                }
            }
            // Reached only when no move happened; gear is topped up for players who simply
            // respawned inside.
            if (player.m_9236_().m_46472_().equals(FOOT_DIM_KEY)) {
                ensureIronGear(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel footLevel = player.f_8924_.m_129880_(FOOT_DIM_KEY);
            if (footLevel != null) {
                BlockPos origin = getDimensionOrigin(footLevel);
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncFootOriginPacket(origin.m_123341_(), origin.m_123343_())
                );
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getTo().equals(FOOT_DIM_KEY)) {
                ServerLevel footLevel = player.f_8924_.m_129880_(FOOT_DIM_KEY);
                if (footLevel != null) {
                    BlockPos origin = getDimensionOrigin(footLevel);
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncFootOriginPacket(origin.m_123341_(), origin.m_123343_())
                    );
                }
            }
        }
    }
}
