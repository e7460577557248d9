/*
 * Spawns the mod's characters around players and sends a one-time greeting when a player looks at
 * a Nasreddin Hoca. Every server tick, each player in each level is checked for a ray hit on a
 * nearby Hoca. Every 100 ticks, overworld players are tested against a chance-based mosquito event
 * and against region grids. The first visit to a village region spawns Kekos, Hoca, Noob, Vergi
 * Man, possibly Stinky Feet, and a concert. First visits to wilderness regions roll for rarer
 * spawns. The three region sets and the tick counter are static, shared by every level and player,
 * and cleared whenever a server starts or stops.
 */
package com.eldeza.honkurtmemod.event;

import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.entity.NasreddinHocaEntity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.quest.ConcertHandler;
import com.eldeza.honkurtmemod.quest.MosquitoSavedData;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class VillageSpawnHandler {

    /**
     * Village regions, as 64-block grid keys, that have already had their village spawn batch; a
     * region enters only when a village point of interest was found near the player.
     */
    private static final Set<Long> spawnedVillageRegions = new HashSet<>();
    /**
     * Wilderness regions, as 128-block grid keys, already rolled for Hoca, Noob and Vergi Man; a
     * key is added before the dice are rolled, so a failed roll is never retried for that region.
     */
    private static final Set<Long> checkedWildRegions = new HashSet<>();
    /**
     * Wilderness regions, as 480-block grid keys, already rolled once for Stinky Feet, marked
     * before the roll just like the 128-block set.
     */
    private static final Set<Long> checkedWildFeetRegions = new HashSet<>();
    /**
     * Counts server ticks up to 100; it is static, so the 100-tick cadence is shared by every
     * level and player.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Regions are kept only in memory, so each world starts with every region eligible again,
        // even if it was spawned into in an earlier session.
        spawnedVillageRegions.clear();
        checkedWildRegions.clear();
        checkedWildFeetRegions.clear();
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        spawnedVillageRegions.clear();
        checkedWildRegions.clear();
        checkedWildFeetRegions.clear();
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, in the END phase, so each pass sees the results of that tick's
        // world update.
        if (event.phase != TickEvent.Phase.END) return;

        // The greeting check runs for every level and every tick, before the 100-tick gate below.
        for (ServerLevel level : event.getServer().m_129785_()) {
            long gameTime = level.m_46467_();
            for (ServerPlayer player : level.m_6907_()) {
                checkPlayerLookingAtNasreddinHoca(level, player, gameTime);
            }
        }

        tickCounter++;
        // The spawn logic below runs once every 100 ticks; the counter resets to zero when it
        // reaches 100.
        if (tickCounter < 100) return;
        tickCounter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // Region spawning is limited to the overworld; the greeting check above has no such
            // limit.
            if (level.m_46472_() != Level.f_46428_) continue;

            for (ServerPlayer player : level.m_6907_()) {
                BlockPos playerPos = player.m_20183_();

                // Sinek yalnız ova benzeri bioma veya köy yakınına düşer
                MosquitoSavedData mosquitoData = MosquitoSavedData.get(level);
                // The mosquito event is one-shot per level: once its flag is set in
                // MosquitoSavedData, this branch is skipped, independent of the region sets and
                // their clearing.
                if (!mosquitoData.isEventTriggered() && level.m_45527_(playerPos) && playerPos.m_123342_() >= 60) {
                    String biomeKey = level.m_204166_(playerPos).m_203543_()
                            .map(k -> k.m_135782_().m_135815_())
                            .orElse("");
                    // The biome is matched by a substring of its registry path, so any biome whose
                    // path contains "plains", "meadow" or "savanna" counts; an unregistered biome
                    // gives "" and never matches.
                    boolean isPlains = biomeKey.contains("plains") || biomeKey.contains("meadow") || biomeKey.contains("savanna");
                    boolean inVillage = level.m_8904_()
                            .m_27181_(h -> h.m_203565_(PoiTypes.f_218061_), playerPos, 48, PoiManager.Occupancy.ANY)
                            .findAny().isPresent();
                    if (isPlains || inVillage) {
                        // The offsets lie in -6..5 on each axis, so the mosquito lands within a 12
                        // by 12 block square around the player.
                        int ox = level.f_46441_.m_188503_(12) - 6;
                        int oz = level.f_46441_.m_188503_(12) - 6;
                        int sx = playerPos.m_123341_() + ox;
                        int sz = playerPos.m_123343_() + oz;
                        // The mosquito appears two blocks above the top motion-blocking block of
                        // its column, so it starts in the air.
                        int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, sx, sz) + 2;
                        SivriSinekEntity mosquito = ModEntities.SIVRISINEK.get().m_20615_(level);
                        if (mosquito != null) {
                            mosquito.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
                            mosquito.m_6518_(level, level.m_6436_(new BlockPos(sx, sy, sz)), MobSpawnType.EVENT, null, null);
                            level.m_7967_(mosquito);
                            // The flag is set only after a mosquito was actually created, so a
                            // failed create leaves the event open for the next pass.
                            mosquitoData.setEventTriggered(true);
                        }
                    }
                }

                // The player's position is grouped into 64-block squares; each square is judged
                // once as a village region.
                long regionKey = getRegionKey(playerPos, 64);
                // If no village is found, the region is not recorded, so it is checked again every
                // 100 ticks until a village point appears within 48 blocks.
                if (!spawnedVillageRegions.contains(regionKey)) {
                    boolean nearVillage = level.m_8904_()
                            .m_27181_(h -> h.m_203565_(PoiTypes.f_218061_), playerPos, 48, PoiManager.Occupancy.ANY)
                            .findAny()
                            .isPresent();

                    if (nearVillage) {
                        // The region is marked before anything is spawned, so a failure partway
                        // through the batch is not retried for this region.
                        spawnedVillageRegions.add(regionKey);

                        // Two or three Kekos are placed at random offsets in -10..9 around the
                        // player, each on top of the highest non-leaf solid block.
                        int count = 2 + level.f_46441_.m_188503_(2);
                        for (int i = 0; i < count; i++) {
                            int offsetX = level.f_46441_.m_188503_(20) - 10;
                            int offsetZ = level.f_46441_.m_188503_(20) - 10;
                            int x = playerPos.m_123341_() + offsetX;
                            int z = playerPos.m_123343_() + offsetZ;
                            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

                            KekoEntity keko = ModEntities.KEKO.get().m_20615_(level);
                            if (keko != null) {
                                keko.m_7678_(x + 0.5, y, z + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
                                keko.m_6518_(level, level.m_6436_(new BlockPos(x, y, z)), MobSpawnType.EVENT, null, null);
                                level.m_7967_(keko);
                            }
                        }

                        // Nasreddin Hoca: yakında zaten bir Hoca varsa tekrar doğurma.
                        List<NasreddinHocaEntity> existingHocas = level.m_45976_(
                            NasreddinHocaEntity.class,
                            new AABB(playerPos).m_82400_(96.0)
                        );
                        if (existingHocas.isEmpty()) {
                            // Each unique character is spawned only if none of its kind exists
                            // within the given range of the player: 96 blocks for Hoca, 160 for
                            // Noob, and 140 for Vergi Man and Stinky Feet.
                            spawnNasreddinHocaNear(level, playerPos, 16);
                        }

                        List<NoobEntity> existingNoobs = level.m_45976_(
                            NoobEntity.class,
                            new AABB(playerPos).m_82400_(160.0)
                        );
                        if (existingNoobs.isEmpty()) {
                            spawnNoobAndGucluKoyluNear(level, playerPos, 16);
                        }

                        List<VergiManEntity> existingVergiMen = level.m_45976_(
                            VergiManEntity.class,
                            new AABB(playerPos).m_82400_(140.0)
                        );
                        if (existingVergiMen.isEmpty()) {
                            spawnVergiManNear(level, playerPos, 18);
                        }

                        // Ayak Kokucu köylerde daha sık
                        if (level.f_46441_.m_188503_(100) < 55) {
                            List<StinkyFeetEntity> existingFeet = level.m_45976_(
                                StinkyFeetEntity.class,
                                new AABB(playerPos).m_82400_(140.0)
                            );
                            if (existingFeet.isEmpty()) {
                                spawnStinkyFeetNear(level, playerPos, 16);
                            }
                        }

                        // Köye konser yerleştir
                        ConcertHandler.spawnConcertInVillage(level, playerPos);

                        // A fresh village region ends this player's work for this pass, so the
                        // wilderness checks below are skipped until a later pass.
                        continue;
                    }
                }

                // Köy dışında Ayak Kokucu daha nadir
                long wildFeetKey = getRegionKey(playerPos, 480);
                // The Stinky Feet grid is coarse, 480 blocks, so its 30 percent roll happens at
                // most once per large area, and only when no other Stinky Feet exists within 240
                // blocks.
                if (!checkedWildFeetRegions.contains(wildFeetKey)) {
                    checkedWildFeetRegions.add(wildFeetKey);
                    if (level.f_46441_.m_188503_(100) < 30) {
                        List<StinkyFeetEntity> existingFeet = level.m_45976_(
                            StinkyFeetEntity.class,
                            new AABB(playerPos).m_82400_(240.0)
                        );
                        if (existingFeet.isEmpty()) {
                            spawnStinkyFeetNear(level, playerPos, 28);
                        }
                    }
                }

                // Köy dışı bölgede nadir Nasreddin Hoca spawn'u.
                // Yakında zaten bir Hoca varsa yeni üretme.
                long wildKey = getRegionKey(playerPos, 128);
                // In each 128-block wilderness region, the three rolls are independent: Hoca 1 in
                // 8, Noob 1 in 5, Vergi Man 1 in 5, each still blocked by an existing one nearby.
                if (!checkedWildRegions.contains(wildKey)) {
                    checkedWildRegions.add(wildKey);
                    if (level.f_46441_.m_188503_(8) == 0) {
                        List<NasreddinHocaEntity> existingHocas = level.m_45976_(
                            NasreddinHocaEntity.class,
                            new AABB(playerPos).m_82400_(110.0)
                        );
                        if (existingHocas.isEmpty()) {
                            spawnNasreddinHocaNear(level, playerPos, 24);
                        }
                    }
                    // Köy dışı bölgede nadir Noob spawn'u
                    if (level.f_46441_.m_188503_(5) == 0) {
                        List<NoobEntity> existingNoobs = level.m_45976_(
                            NoobEntity.class,
                            new AABB(playerPos).m_82400_(160.0)
                        );
                        if (existingNoobs.isEmpty()) {
                            spawnNoobAndGucluKoyluNear(level, playerPos, 26);
                        }
                    }
                    // Köy dışı bölgede nadir Vergi Man spawn'u
                    if (level.f_46441_.m_188503_(5) == 0) {
                        List<VergiManEntity> existingVergiMen = level.m_45976_(
                            VergiManEntity.class,
                            new AABB(playerPos).m_82400_(140.0)
                        );
                        if (existingVergiMen.isEmpty()) {
                            spawnVergiManNear(level, playerPos, 26);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a random column within radius of center, with offsets in -radius..radius-1 (radius 16
     * gives -16..15), and spawns a Hoca on the highest non-leaf block there; the three helpers
     * below follow the same steps.
     */
    private static void spawnNasreddinHocaNear(ServerLevel level, BlockPos center, int radius) {
        int offsetX = level.f_46441_.m_188503_(radius * 2) - radius;
        int offsetZ = level.f_46441_.m_188503_(radius * 2) - radius;
        int x = center.m_123341_() + offsetX;
        int z = center.m_123343_() + offsetZ;
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The spawn is abandoned when the block just below the surface holds a fluid, so nobody is
        // placed on water; there is no second try at another column.
        if (!level.m_6425_(new BlockPos(x, y - 1, z)).m_76178_()) return;
        NasreddinHocaEntity hoca = ModEntities.NASREDDIN_HOCA.get().m_20615_(level);
        if (hoca != null) {
            hoca.m_7678_(x + 0.5, y, z + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
            hoca.m_6518_(level, level.m_6436_(new BlockPos(x, y, z)), MobSpawnType.EVENT, null, null);
            // The donkey is set up only after the Hoca has been added to the level.
            level.m_7967_(hoca);
            // Spawn sonrası eşeğe bindir.
            hoca.ensureRidingDonkey(level);
        }
    }

    private static void spawnNoobAndGucluKoyluNear(ServerLevel level, BlockPos center, int radius) {
        int offsetX = level.f_46441_.m_188503_(radius * 2) - radius;
        int offsetZ = level.f_46441_.m_188503_(radius * 2) - radius;
        int nx = center.m_123341_() + offsetX;
        int nz = center.m_123343_() + offsetZ;
        int ny = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nx, nz);
        if (!level.m_6425_(new BlockPos(nx, ny - 1, nz)).m_76178_()) return;
        NoobEntity noob = ModEntities.NOOB.get().m_20615_(level);
        if (noob != null) {
            noob.m_7678_(nx + 0.5, ny, nz + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
            noob.m_6518_(level, level.m_6436_(new BlockPos(nx, ny, nz)), MobSpawnType.EVENT, null, null);
            level.m_7967_(noob);
            // After the Noob is added to the level, ensureGucluKoyluNearby is asked to arrange its
            // companion.
            noob.ensureGucluKoyluNearby(level);
        }
    }

    private static void spawnVergiManNear(ServerLevel level, BlockPos center, int radius) {
        int offsetX = level.f_46441_.m_188503_(radius * 2) - radius;
        int offsetZ = level.f_46441_.m_188503_(radius * 2) - radius;
        int vx = center.m_123341_() + offsetX;
        int vz = center.m_123343_() + offsetZ;
        int vy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, vx, vz);
        // The same fluid check applies: a Vergi Man is only placed when the block below the
        // surface is free of fluid.
        if (!level.m_6425_(new BlockPos(vx, vy - 1, vz)).m_76178_()) return;
        VergiManEntity vergiMan = ModEntities.VERGI_MAN.get().m_20615_(level);
        if (vergiMan != null) {
            vergiMan.m_7678_(vx + 0.5, vy, vz + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
            vergiMan.m_6518_(level, level.m_6436_(new BlockPos(vx, vy, vz)), MobSpawnType.EVENT, null, null);
            level.m_7967_(vergiMan);
        }
    }

    private static void spawnStinkyFeetNear(ServerLevel level, BlockPos center, int radius) {
        int offsetX = level.f_46441_.m_188503_(radius * 2) - radius;
        int offsetZ = level.f_46441_.m_188503_(radius * 2) - radius;
        int sx = center.m_123341_() + offsetX;
        int sz = center.m_123343_() + offsetZ;
        int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
        // Stinky Feet uses the same rule, so an unlucky column over water skips the spawn for this
        // roll.
        if (!level.m_6425_(new BlockPos(sx, sy - 1, sz)).m_76178_()) return;
        StinkyFeetEntity stinky = ModEntities.STINKY_FEET.get().m_20615_(level);
        if (stinky != null) {
            stinky.m_7678_(sx + 0.5, sy, sz + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
            stinky.m_6518_(level, level.m_6436_(new BlockPos(sx, sy, sz)), MobSpawnType.EVENT, null, null);
            level.m_7967_(stinky);
        }
    }

    /**
     * Oyuncu görüş alanında (ışın) Nasreddin Hoca varsa bir kez selam (chat).
     * gameTime şu an kullanılmıyor.
     */
    private static void checkPlayerLookingAtNasreddinHoca(ServerLevel level, ServerPlayer player, long gameTime) {
        // A 32-block ray from the eyes along the look direction is tested against every living
        // Hoca in the player's box grown by 32 that the player can see.
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0f);
        double maxDist = 32.0;
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(maxDist));
        List<NasreddinHocaEntity> nearbyHocas = level.m_45976_(
            NasreddinHocaEntity.class,
            player.m_20191_().m_82400_(maxDist)
        );
        NasreddinHocaEntity lookedAtHoca = null;
        double closestDistSq = Double.MAX_VALUE;
        for (NasreddinHocaEntity hoca : nearbyHocas) {
            if (!hoca.m_6084_()) continue;
            if (!player.m_142582_(hoca)) continue;
            // Each hitbox is grown by 0.25 so that a glance just past the model's edge still
            // counts as looking at it.
            AABB box = hoca.m_20191_().m_82400_(0.25);
            Optional<Vec3> hit = box.m_82371_(eyePos, endPos);
            if (hit.isEmpty()) continue;
            // Among all Hocas the ray hits, the one whose entry point is closest to the eyes is
            // chosen, so a Hoca hidden behind another in the line of sight is not greeted.
            double dSq = eyePos.m_82557_(hit.get());
            if (dSq < closestDistSq) {
                closestDistSq = dSq;
                lookedAtHoca = hoca;
            }
        }
        UUID playerId = player.m_20148_();
        // The chat line is sent only when tryMarkGreeted returns true for this player; the line is
        // built from translation keys for the name and the greeting, so each client shows its own
        // language.
        if (lookedAtHoca != null && lookedAtHoca.tryMarkGreeted(playerId)) {
            player.m_213846_(
                Component.m_237113_("<")
                    .m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237115_("entity.honkurtmemod.nasreddin_hoca").m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237115_("chat.honkurtmemod.nasreddin_hoca").m_130940_(ChatFormatting.WHITE))
            );
        }
    }

    /**
     * Maps a block position to a grid cell key: the cell X goes in the upper 32 bits and the cell
     * Z in the lower 32 bits.
     */
    private static long getRegionKey(BlockPos pos, int gridSize) {
        // floorDiv rounds toward negative infinity, so negative coordinates get their own cells:
        // with grid 64, x = -1 gives cell -1, not 0.
        int rx = Math.floorDiv(pos.m_123341_(), gridSize);
        int rz = Math.floorDiv(pos.m_123343_(), gridSize);
        // The Z cell is masked to 32 bits so its sign does not spill into the upper half; for
        // example cell (-1, 2) gives 0xFFFFFFFF00000002.
        return ((long) rx << 32) | (rz & 0xffffffffL);
    }
}
