/*
 * Runs a per-player dream sequence in a separate dimension. A client action either skips the
 * overworld to the next morning, or records the player's wake-up spot and moves them into the
 * dream, where the ground, walls and trees are rebuilt and the girls respawned on each entry. A
 * server-tick loop then keeps dreamers inside the walls and discards girl and hogrider entities
 * not listed in the valid-ID set. It also spawns one hogrider after 300 ticks and runs the
 * post-kiss countdown that leads into the wake-up path. State lives in two static in-memory
 * collections: the per-player DreamData map and the valid-ID set shared by everyone in the dream
 * level. Death or leaving the dimension clears entities the same way waking does, and numbered
 * dialogue packets tell the client which scene to show at each step.
 */
package com.eldeza.honkurtmemod.quest;

import com.eldeza.honkurtmemod.EldezaMod;
import com.eldeza.honkurtmemod.entity.AnimeGirlEntity;
import com.eldeza.honkurtmemod.entity.HogriderEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class DreamHandler {

    public static final ResourceKey<Level> RUYA_DIM_KEY = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("honkurtmemod", "ruya_dimension"));

    /**
     * Half-width of the built square: the floor runs from -76 to 76 on both axes (153 columns a
     * side) and the wall ring sits exactly on ±76, which is why the tick clamp stops players at
     * ±74.5.
     */
    private static final int DREAM_RADIUS = 76;
    /**
     * UUIDs of the girls and hogriders this handler spawned; any entity of those two types in the
     * dream level whose UUID is missing is discarded by onServerTick. Shared by all players and
     * kept only in memory.
     */
    private static final Set<UUID> validDreamEntityIds = new HashSet<>();

    /**
     * Per-player dream progress. wakeUpPos and wakeUpDim say where wakeUpFromDream returns the
     * player, and dreamTicks counts dream ticks spent outside the kiss countdown. While
     * kissBlackScreenTicks is above zero, the player is frozen and the value counts down to
     * waking.
     */
    public static class DreamData {
        public BlockPos wakeUpPos = null;
        public ResourceKey<Level> wakeUpDim = Level.f_46428_;
        public boolean inDream = false;
        public int dreamTicks = 0;
        public boolean hogriderSpawned = false;
        public UUID hogriderId = null;
        public int kissBlackScreenTicks = 0;
    }

    /**
     * Keyed by player UUID and filled lazily with computeIfAbsent; entries are never removed and
     * do not survive a restart.
     */
    private static final Map<UUID, DreamData> playerDreams = new HashMap<>();

    @SubscribeEvent
    public static void onSleepingTimeCheck(SleepingTimeCheckEvent event) {
        // In the overworld the check is forced to ALLOW, so beds work at any time of day; other
        // dimensions keep the default result.
        if (event.getEntity().m_9236_().m_46472_().equals(Level.f_46428_)) {
            event.setResult(Event.Result.ALLOW);
        }
    }

    // İstemciden gelen rüya eylemini işle (0: sabaha atla, 1: rüyaya gir, 2: kovalamacayı başlat)
    public static void handleDreamAction(ServerPlayer player, int action, int entityId) {
        // Creates a fresh record on first use, so the rest of the method never sees null, even for
        // a player who has never dreamed.
        DreamData data = playerDreams.computeIfAbsent(player.m_20148_(), k -> new DreamData());

        // Action 0 ends any sleep and moves overworld time forward whichever dimension the player
        // is in; the player is not moved.
        if (action == 0) {
            if (player.m_5803_()) {
                player.m_6145_(false, false);
            }
            ServerLevel overworld = player.f_8924_.m_129783_();
            long dayTime = overworld.m_46468_();
            // Rounds up to the next multiple of 24000 and always moves forward: day time 30000
            // gives (1 + 1) × 24000 = 48000, and 48000 itself gives 72000, a full day later.
            long nextMorning = (dayTime / 24000L + 1) * 24000L;
            overworld.m_8615_(nextMorning);
            overworld.m_8606_(6000, 0, false, false);
        } else if (action == 1) {
            // Position and dimension are taken before leaving the bed and before the teleport, so
            // they hold where the player was when choosing to dream.
            data.wakeUpPos = player.m_20183_();
            data.wakeUpDim = player.m_9236_().m_46472_();

            if (player.m_5803_()) {
                player.m_6145_(false, false);
            }

            enterDreamDimension(player, data);
        } else if (action == 2) {
            ServerLevel level = player.m_284548_();
            // entityId is a per-level network id, not a UUID; if it does not resolve to a
            // hogrider, the UUID stored by spawnHogriderForPlayer is tried instead.
            Entity entity = level.m_6815_(entityId);
            
            // Eğer gelen entity bir HogriderEntity değilse data'daki ID'ye bak
            if (!(entity instanceof HogriderEntity) && data.hogriderId != null) {
                entity = level.m_8791_(data.hogriderId);
            }

            // When neither lookup finds a hogrider no chase starts, but dialogue 33 is still sent
            // below.
            if (entity instanceof HogriderEntity hogrider) {
                hogrider.startCountdownAndChase(player);
            }
            // Kovalama onaylandı; istemciye diyalog 33'ü gönder.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(33, 0));
        }
    }

    private static void enterDreamDimension(ServerPlayer player, DreamData data) {
        // Returns early with a logged error when the dream level is absent, leaving the player in
        // place and DreamData unchanged apart from the wake-up fields the caller already set.
        ServerLevel ruyaLevel = player.f_8924_.m_129880_(RUYA_DIM_KEY);
        if (ruyaLevel == null) {
            EldezaMod.LOGGER.error("Ruya Dimension not found!");
            return;
        }

        // Başlangıç pozisyonu
        player.m_8999_(ruyaLevel, 0.5, 65, 0.5, 0, 0);

        // Rüya dünyasını inşa et
        buildDreamWorldGeometry(ruyaLevel);
        // Runs after the geometry is rebuilt. The hogrider fields are reset only below, so
        // clearDreamEntities can still read the previous hogriderId when another dreamer is
        // present.
        resetDreamEntities(ruyaLevel, player, data);

        data.inDream = true;
        // dreamTicks restarts at zero, so the hogrider arrives 300 ticks after each entry.
        data.dreamTicks = 0;
        data.hogriderSpawned = false;
        data.hogriderId = null;
        data.kissBlackScreenTicks = 0;

        // İlk diyaloğu başlat (ID: 31)
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(31, 0));
    }

    /**
     * Returns false without touching the world when any other living player is in the dream level.
     * Otherwise it empties the valid-ID set, discards every non-player entity and returns true;
     * resetDreamEntities uses the result to decide whether to respawn the girls.
     */
    private static boolean clearDreamEntities(ServerLevel level, ServerPlayer player, DreamData data) {
        // The dream world is shared: while another living player dreams there, only this player's
        // Hogrider leaves the valid set, and the stale sweep in onServerTick removes it.
        for (ServerPlayer other : level.m_6907_()) {
            if (other != player && other.m_6084_()) {
                // data may be null when called from onLivingDeath or onPlayerChangedDimension for
                // a player with no record, so it is checked before hogriderId is read.
                if (data != null && data.hogriderId != null) validDreamEntityIds.remove(data.hogriderId);
                return false;
            }
        }
        // Nobody else is dreaming, so every registration is dropped; the next resetDreamEntities
        // re-adds the girls it spawns.
        validDreamEntityIds.clear();
        List<Entity> toDiscard = new ArrayList<>();

        // Discards are collected first and applied after both scans, so the level's entity
        // collection is not changed while it is being iterated.
        for (Entity e : level.m_8583_()) {
            if (e != null && !(e instanceof ServerPlayer)) {
                toDiscard.add(e);
            }
        }

        // Entity listesinde olmayanları bounding box ile de topla.
        AABB roomVolume = new AABB(-160, 0, -160, 160, 256, 160);
        // The box spans ±160 horizontally and 0 to 256 vertically, wider than the ±76 build; the
        // contains check keeps an entity found by both scans from being listed twice.
        List<Entity> boxEntities = level.m_45933_(null, roomVolume);
        for (Entity e : boxEntities) {
            if (e != null && !(e instanceof ServerPlayer) && !toDiscard.contains(e)) {
                toDiscard.add(e);
            }
        }

        for (Entity e : toDiscard) {
            e.m_146870_();
        }
        return true;
    }

    private static void resetDreamEntities(ServerLevel level, ServerPlayer player, DreamData data) {
        // Another dreamer's girls stay, so no more are spawned
        if (!clearDreamEntities(level, player, data)) return;

        // Girls stand at y 65, one above this base; the block at that height is what the spawn
        // setup call below receives.
        int baseY = 64; 

        // Spawn 28 anime girls at scattered, varied coordinates inside the walled square
        int[][] girlCoords = {
            {-10, 10}, {10, 10}, {-10, -10}, {10, -10}, {0, 14}, {0, -14}, {14, 0}, {-14, 0},
            {-18, 8}, {18, 8}, {-18, -8}, {18, -8}, {-8, 22}, {8, 22}, {-8, -22}, {8, -22},
            {-24, 16}, {24, -16}, {-24, -16}, {24, 16}, {-34, 12}, {34, -12}, {-12, 34}, {12, -34},
            {-42, 24}, {42, -24}, {-28, -36}, {28, 36}
        };

        // Skin type i % 7 cycles 0 to 6, so each of the seven skins appears four times across the
        // 28 spots.
        for (int i = 0; i < girlCoords.length; i++) {
            AnimeGirlEntity girl = ModEntities.ANIME_GIRL.get().m_20615_(level);
            if (girl != null) {
                double gx = girlCoords[i][0] + 0.5;
                double gz = girlCoords[i][1] + 0.5;
                // The yaw is a random float in [0, 1) scaled to [0, 360); the +0.5 offsets centre
                // the girl on her block.
                girl.m_7678_(gx, baseY + 1.0, gz, level.f_46441_.m_188501_() * 360.0f, 0.0f);
                girl.m_6518_(level, level.m_6436_(new BlockPos(girlCoords[i][0], baseY + 1, girlCoords[i][1])), MobSpawnType.EVENT, null, null);
                // Varied skin types for visual diversity
                girl.setSkinType(i % 7);
                level.m_7967_(girl);
                // Registering the UUID keeps the stale sweep in onServerTick from discarding this
                // girl.
                validDreamEntityIds.add(girl.m_20148_());
            }
        }
    }

    private static void buildDreamWorldGeometry(ServerLevel level) {
        // The floor surface is y 63 here, so the cleared air runs from 64 to 79 and tree trunks
        // start at 64.
        int baseY = 63;
        // A fixed seed reproduces the same floor pattern, decorations and petal amounts on every
        // rebuild, because each column's number of nextInt calls depends only on earlier values of
        // the same sequence.
        Random rand = new Random(192837465L); // Deterministic seed for consistent layout
        
        // -----------------------------------------------------------------
        // 1. ZEMİN, SÜS BİTKİLERİ VE SINIR DUVARLARI
        // -----------------------------------------------------------------
        for (int x = -DREAM_RADIUS; x <= DREAM_RADIUS; x++) {
            // Every column of the 153 × 153 square is rewritten on each entry, so blocks changed
            // on a previous visit are overwritten.
            for (int z = -DREAM_RADIUS; z <= DREAM_RADIUS; z++) {
                // Zeminin üstündeki alanı temizle
                for (int y = baseY + 1; y <= baseY + 16; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
                
                // Zemini taşıyan alt katman
                level.m_7731_(new BlockPos(x, baseY - 1, z), Blocks.f_50512_.m_49966_(), 2);
                
                // Üç farklı zemin bloğu %5'er olasılıkla, kalan %85 varsayılan zemin
                int r = rand.nextInt(20);
                BlockState groundState;
                if (r == 0) groundState = Blocks.f_50100_.m_49966_();
                else if (r == 1) groundState = Blocks.f_50512_.m_49966_();
                else if (r == 2) groundState = Blocks.f_50096_.m_49966_();
                else groundState = Blocks.f_50440_.m_49966_();
                
                level.m_7731_(new BlockPos(x, baseY, z), groundState, 2);
                
                // Alanı çevreleyen 12 blok yüksekliğinde sınır duvarları
                if (Math.abs(x) == DREAM_RADIUS || Math.abs(z) == DREAM_RADIUS) {
                    // Walls fill 64 to 75, inside the 64 to 79 range cleared above; wall columns
                    // take no decoration.
                    for (int y = baseY + 1; y <= baseY + 12; y++) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50375_.m_49966_(), 2);
                    }
                } else {
                    // Varsayılan zemine süs bitkileri ekle (başlangıç noktasının çevresini boş bırak)
                    if (groundState.m_60713_(Blocks.f_50440_) && Math.hypot(x, z) > 3.5) {
                        // deco 0 to 2 (3 in 18) places the first plant, 3 to 6 one each of four
                        // others (1 in 18 each), and 7 to 17 leave the block as air.
                        int deco = rand.nextInt(18);
                        BlockPos above = new BlockPos(x, baseY + 1, z);
                        if (deco < 3) {
                            level.m_7731_(above, Blocks.f_50034_.m_49966_(), 2);
                        } else if (deco == 3) {
                            level.m_7731_(above, Blocks.f_50035_.m_49966_(), 2);
                        } else if (deco == 4) {
                            // Pink petals draw one more value, 1 + nextInt(4), so the amount
                            // property is 1 to 4.
                            level.m_7731_(above, Blocks.f_271445_.m_49966_().m_61124_(PinkPetalsBlock.f_271373_, 1 + rand.nextInt(4)), 2); // pink_petals
                        } else if (deco == 5) {
                            level.m_7731_(above, Blocks.f_50119_.m_49966_(), 2);
                        } else if (deco == 6) {
                            level.m_7731_(above, Blocks.f_50114_.m_49966_(), 2);
                        }
                    }
                }
            }
        }

        // -----------------------------------------------------------------
        // 2. RÜYA AĞAÇLARI
        // -----------------------------------------------------------------
        int[][] treeCoords = {
            {-16, -16}, {16, -16}, {-16, 16}, {16, 16}, {-26, 0}, {26, 0}, {0, -26}, {0, 26},
            {-28, -22}, {28, -22}, {-28, 22}, {28, 22}, {-12, -32}, {12, -32}, {-12, 32}, {12, 32},
            {-34, -10}, {34, -10}, {-34, 10}, {34, 10}, {-38, -32}, {38, -32}, {-38, 32}, {38, 32},
            {-50, -18}, {50, -18}, {-50, 18}, {50, 18}, {-18, -50}, {18, -50}, {-18, 50}, {18, 50},
            {-52, -46}, {52, -46}, {-52, 46}, {52, 46}
        };

        for (int i = 0; i < treeCoords.length; i++) {
            // Even indices build cherry-style trees and odd ones the other style, so mirrored
            // pairs such as (-16, -16) and (16, -16) differ.
            buildPinkDreamTree(level, treeCoords[i][0], baseY + 1, treeCoords[i][1], i % 2 == 0);
        }
    }

    /**
     * Builds a 5-block trunk from ty to ty + 4 and a leaf crown from ty + 3 to ty + 6; cherryStyle
     * swaps which wood is used and which leaves are primary versus accent.
     */
    private static void buildPinkDreamTree(ServerLevel level, int tx, int ty, int tz, boolean cherryStyle) {
        BlockState trunk = cherryStyle ? Blocks.f_271326_.m_49966_() : Blocks.f_50441_.m_49966_();
        BlockState primaryLeaves = cherryStyle ? Blocks.f_271115_.m_49966_() : Blocks.f_50050_.m_49966_();
        BlockState accentLeaves = cherryStyle ? Blocks.f_50050_.m_49966_() : Blocks.f_271115_.m_49966_();

        int trunkHeight = 5;
        // Gövde (5 blok dikey)
        for (int y = 0; y < trunkHeight; y++) {
            level.m_7731_(new BlockPos(tx, ty + y, tz), trunk, 2);
        }

        // Organik kabarık taç oluşturma (Yarıçap 3 küre formlu kesme)
        for (int ox = -3; ox <= 3; ox++) {
            for (int oz = -3; oz <= 3; oz++) {
                double d = Math.hypot(ox, oz);
                // Checkerboard of leaves: Java's remainder keeps the sign, so odd sums give 1 or
                // -1 and take the accent leaves, while even sums, negatives included, give 0; ox =
                // -1, oz = -1 yields -2 % 2 = 0, primary.
                BlockState leaf = ((ox + oz) % 2 == 0) ? primaryLeaves : accentLeaves;
                // Alt yaprak katmanları
                if (d <= 3.2 && !(ox == 0 && oz == 0)) {
                    level.m_7731_(new BlockPos(tx + ox, ty + 3, tz + oz), leaf, 2);
                    level.m_7731_(new BlockPos(tx + ox, ty + 4, tz + oz), leaf, 2);
                }
                // Orta katman
                if (d <= 2.3) {
                    // Radius 2.3 keeps (2, 1) at 2.24 and drops (2, 2) at 2.83; this layer at ty +
                    // 5 caps the trunk.
                    level.m_7731_(new BlockPos(tx + ox, ty + 5, tz + oz), leaf, 2);
                }
                // Tepe
                if (d <= 1.3) {
                    // Radius 1.3 admits the centre and its four direct neighbours but not the
                    // diagonals at 1.41, so the top is a plus of five blocks.
                    level.m_7731_(new BlockPos(tx + ox, ty + 6, tz + oz), leaf, 2);
                }
            }
        }
    }

    // HOGRIDER REACHED PLAYER (ID: 32)
    public static void onHogriderReachedPlayer(ServerPlayer player, HogriderEntity hogrider) {
        // Sends the hogrider's network id with dialogue 32; action 2 of handleDreamAction takes
        // such an id and falls back to the stored UUID if it no longer resolves.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(32, hogrider.m_19879_()));
    }

    // HOGRIDER CAUGHT PLAYER TO DO KISS (ID: 34)
    public static void onHogriderCaughtPlayer(ServerPlayer player, HogriderEntity hogrider) {
        DreamData data = playerDreams.computeIfAbsent(player.m_20148_(), k -> new DreamData());
        // The UUID leaves the valid set before the discard, so the set keeps no entry for the
        // removed entity.
        validDreamEntityIds.remove(hogrider.m_20148_());
        hogrider.m_146870_(); // Despawn hogrider
        // onServerTick counts this down while freezing the player, and the tick that reaches zero
        // calls wakeUpFromDream; dreamTicks does not advance meanwhile.
        data.kissBlackScreenTicks = 65; // 3.25 saniye siyah ekran animasyonu
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(34, 0));
    }

    /**
     * Ends the dream by clearing the flags and removing dream entities unless someone else still
     * dreams there. It then advances the destination level to its next morning and returns the
     * player to the recorded spot.
     */
    private static void wakeUpFromDream(ServerPlayer player, DreamData data) {
        data.inDream = false;
        data.hogriderSpawned = false;
        data.hogriderId = null;
        data.kissBlackScreenTicks = 0;

        ServerLevel ruyaLevel = player.f_8924_.m_129880_(RUYA_DIM_KEY);
        if (ruyaLevel != null) {
            clearDreamEntities(ruyaLevel, player, data);
        }

        // İstemciye diyalog 35'i gönder
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(35, 0));

        // Sabah oluyor
        ResourceKey<Level> targetDim = data.wakeUpDim != null ? data.wakeUpDim : Level.f_46428_;
        // Falls back to the overworld when the recorded dimension does not resolve to a loaded
        // level.
        ServerLevel destLevel = player.f_8924_.m_129880_(targetDim);
        if (destLevel == null) {
            destLevel = player.f_8924_.m_129783_();
        }

        long dayTime = destLevel.m_46468_();
        // Same next-morning rounding as action 0, applied to the destination level.
        long nextMorning = (dayTime / 24000L + 1) * 24000L;
        destLevel.m_8615_(nextMorning);
        destLevel.m_8606_(6000, 0, false, false);

        // Without a recorded position the player goes to the destination level's spawn position.
        BlockPos wakePos = data.wakeUpPos != null ? data.wakeUpPos : destLevel.m_220360_();
        // +0.5 centres the player on the block and +0.2 lifts them slightly; current yaw and pitch
        // are kept.
        player.m_8999_(destLevel, wakePos.m_123341_() + 0.5, wakePos.m_123342_() + 0.2, wakePos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());

        destLevel.m_6263_(null, wakePos.m_123341_(), wakePos.m_123342_(), wakePos.m_123343_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.2f);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so each counter moves by one per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Every online player gets a record here, even one who never dreams.
            DreamData data = playerDreams.computeIfAbsent(player.m_20148_(), k -> new DreamData());

            // Kullanıcı uyuduğunda evdeki kayıtları güvenceye al
            if (player.m_5803_() && player.m_9236_().m_46472_().equals(Level.f_46428_)) {
                // While the player sleeps in the overworld, the bed spot is refreshed every tick.
                data.wakeUpPos = player.m_20183_();
                data.wakeUpDim = player.m_9236_().m_46472_();
            }

            // Sınır Çarpışmalarını Kontrol Et ve Kullanıcıyı Geri Fırlat
            if (player.m_9236_().m_46472_().equals(RUYA_DIM_KEY) && player.m_6084_()) {
                ServerLevel ruyaLevel = player.m_284548_();

                // Girls and hogriders whose UUID is not registered are discarded, for example a
                // hogrider left behind by a dreamer who woke while someone else was still in the
                // dream.
                List<Entity> stale = new ArrayList<>();
                for (Entity e : ruyaLevel.m_8583_()) {
                    if ((e instanceof AnimeGirlEntity || e instanceof HogriderEntity) && !validDreamEntityIds.contains(e.m_20148_())) {
                        stale.add(e);
                    }
                }
                for (Entity e : stale) {
                    e.m_146870_();
                }

                // During the kiss countdown velocity is zeroed, and the wall clamp and dream timer
                // are skipped.
                if (data.kissBlackScreenTicks > 0) {
                    player.m_20256_(Vec3.f_82478_);
                    data.kissBlackScreenTicks--;
                    if (data.kissBlackScreenTicks == 0) {
                        wakeUpFromDream(player, data);
                    }
                } else {
                    // Clamps to ±74.5, inside the wall ring at ±76. A player at x = 80.2 is pulled
                    // back to 74.5, while one at 30 shows no difference and is not moved; the 0.01
                    // tolerance avoids teleporting over tiny float differences.
                    double px = Mth.m_14008_(player.m_20185_(), -74.5, 74.5);
                    double pz = Mth.m_14008_(player.m_20189_(), -74.5, 74.5);

                    if (Math.abs(px - player.m_20185_()) > 0.01 || Math.abs(pz - player.m_20189_()) > 0.01) {
                        player.m_8999_(ruyaLevel, px, player.m_20186_(), pz, player.m_146908_(), player.m_146909_());
                    }

                    data.dreamTicks++;
                    // Hogrider 15 saniye (300 tick) sonra gelsin
                    if (!data.hogriderSpawned && data.dreamTicks >= 300) {
                        // The flag is set before spawning, so a failed create is not retried on
                        // later ticks.
                        data.hogriderSpawned = true;
                        spawnHogriderForPlayer(ruyaLevel, player, data);
                    }
                }
            }
        }
    }

    private static void spawnHogriderForPlayer(ServerLevel level, ServerPlayer player, DreamData data) {
        HogriderEntity hogrider = ModEntities.HOGRIDER.get().m_20615_(level);
        if (hogrider != null) {
            // Hogrider oyuncunun baktığı yönde 16 blok ileride spawnlansın.
            float yawRad = (float) Math.toRadians(player.m_146908_());
            // With yaw in degrees, (-sin, cos) is the facing vector: yaw 0 gives (0, 1), toward
            // +Z, and yaw 90 gives (-1, 0), toward -X.
            double dirX = -Math.sin(yawRad);
            double dirZ = Math.cos(yawRad);

            // The spawn point is clamped to ±72, a little inside the player clamp of ±74.5.
            double sx = Mth.m_14008_(player.m_20185_() + dirX * 16.0, -72.0, 72.0);
            double sz = Mth.m_14008_(player.m_20189_() + dirZ * 16.0, -72.0, 72.0);

            // Sınır nedeniyle oyuncuya 8 bloktan yakın kalırsa ters yöne al.
            if (Math.hypot(sx - player.m_20185_(), sz - player.m_20189_()) < 8.0) {
                // Example: a player at x = 70 with yaw -90 faces +X, so 86 is clamped to 72, only
                // 2 blocks away; the opposite side gives 70 - 16 = 54.
                sx = Mth.m_14008_(player.m_20185_() - dirX * 16.0, -72.0, 72.0);
                sz = Mth.m_14008_(player.m_20189_() - dirZ * 16.0, -72.0, 72.0);
            }

            hogrider.m_7678_(sx, 64.0, sz, 0.0f, 0.0f);
            // The (int) cast truncates toward zero, so x = -3.7 maps to block -3.
            hogrider.m_6518_(level, level.m_6436_(new BlockPos((int)sx, 64, (int)sz)), MobSpawnType.EVENT, null, null);
            hogrider.setTargetPlayer(player);
            level.m_7967_(hogrider);
            // The UUID goes into the shared valid set, so the sweep keeps the hogrider, and into
            // this player's record, which action 2 and clearDreamEntities read.
            validDreamEntityIds.add(hogrider.m_20148_());
            data.hogriderId = hogrider.m_20148_();
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Handles a player dying inside the dream: flags are reset but hogriderId is kept, so the
        // clear can still drop this player's hogrider from the valid set while others keep
        // dreaming.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.m_9236_().m_46472_().equals(RUYA_DIM_KEY)) {
                // Uses get rather than computeIfAbsent, so data may be null; clearDreamEntities
                // accepts that.
                DreamData data = playerDreams.get(player.m_20148_());
                if (data != null) {
                    data.inDream = false;
                    data.hogriderSpawned = false;
                    data.kissBlackScreenTicks = 0;
                }

                ServerLevel ruyaLevel = player.f_8924_.m_129880_(RUYA_DIM_KEY);
                if (ruyaLevel != null) {
                    clearDreamEntities(ruyaLevel, player, data);
                }

                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(35, 0));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        ResourceKey<Level> fromDim = event.getFrom();
        // Covers any departure from the dream dimension; the record is looked up without creating
        // one, so null reaches clearDreamEntities when the player has none.
        if (fromDim.equals(RUYA_DIM_KEY) && event.getEntity() instanceof ServerPlayer player) {
            ServerLevel ruyaLevel = player.f_8924_.m_129880_(RUYA_DIM_KEY);
            if (ruyaLevel != null) {
                clearDreamEntities(ruyaLevel, player, playerDreams.get(player.m_20148_()));
            }

            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(35, 0));
        }
    }
}
