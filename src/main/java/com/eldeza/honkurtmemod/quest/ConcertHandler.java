/*
 * Runs concerts in villages and the boss fight that follows them, all on the server side.
 * spawnConcertInVillage or ensureConcertSiteForEnes builds a stage, places the singer and up to
 * eighteen audience villagers, and records a ConcertSite in the static activeConcerts list.
 * onServerTick then moves every site through its states, spawning Koylu21 partway through the
 * song. startKoylu21Fight equips a player and opens a boss bar, tracked per player in
 * activeFights, which the tick updates and onLivingDeath takes down, granting the hero advancement
 * on a win. Hero players later receive one diamond from each villager that sees them.
 */
package com.eldeza.honkurtmemod.quest;

import com.eldeza.honkurtmemod.entity.EnesBaturEntity;
import com.eldeza.honkurtmemod.entity.Koylu21Entity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered on the Forge event bus for honkurtmemod; every handler and all of its state are
 * static, so one set of records serves the whole server.
 */
@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class ConcertHandler {
    /**
     * Compared against ConcertSite.timer, which starts at 0 when the song begins and rises by one
     * per server tick while singing.
     */
    private static final int KOYLU_21_SPAWN_TICK = 570;
    /**
     * Values of ConcertSite.state; tickConcertSite only ever moves a site forward through them,
     * never back to an earlier one.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_SINGING = 1;
    private static final int STATE_WAIT_AFTER_KILL = 2;
    private static final int STATE_PANIC_FLEEING = 3;
    private static final int STATE_FINISHED = 4;
    private static final String[] CHEER_MESSAGES = { "vu huuuuuu", "helal laaan", "abi hayranınım", "abi idolümsün" };
    /**
     * Set to true in a player's persistent data by awardVillageSavior when Koylu21 is defeated.
     */
    private static final String NBT_HERO_TAG = "EldezaVillageHero";
    /**
     * Per-villager flag in persistent data; once true the villager is skipped by
     * tickGratefulVillagers, so each villager gifts at most one diamond.
     */
    private static final String NBT_VILLAGER_GIFTED = "EldezaGiftedDiamond";

    /**
     * Mutable per-stage record ticked by tickConcertSite. createConcertAt fills villagerIds and
     * villagerHomePositions in the same step, so index i in one matches index i in the other;
     * koylu21Id stays null until the boss is spawned.
     */
    public static class ConcertSite {
        public final BlockPos stageCenter;
        public UUID enesBaturId;
        public UUID koylu21Id;
        public final List<UUID> villagerIds = new ArrayList<>();
        public final List<Vec3> villagerHomePositions = new ArrayList<>();
        public int state = STATE_WAITING;
        public int timer = 0;
        public int cheerCounter = 0;
        /**
         * Guards the one-time boss spawn, and once set it also stops further cheers.
         */
        public boolean koylu21Spawned = false;

        public ConcertSite(BlockPos stageCenter, UUID enesBaturId) {
            this.stageCenter = stageCenter;
            this.enesBaturId = enesBaturId;
        }
    }

    /**
     * Per-player fight record, keyed by player UUID in activeFights; when either side dies the
     * bossBar is removed and nulled, but the entry itself stays in the map.
     */
    public static class Koylu21FightData {
        public UUID koylu21Id;
        public BlockPos stageCenter;
        public ServerBossEvent bossBar;
    }

    /**
     * Entries are added by createConcertAt and only cleared by the server start and stop handlers.
     */
    private static final List<ConcertSite> activeConcerts = new ArrayList<>();
    private static final Map<UUID, Koylu21FightData> activeFights = new HashMap<>();

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Clearing on both start and stop keeps UUIDs and boss bars from one world out of the next
        // server session run in the same process.
        activeConcerts.clear();
        activeFights.clear();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        activeConcerts.clear();
        activeFights.clear();
    }

    /**
     * Refuses when a recorded stage lies near the village center, then again when any singer
     * entity exists in the box grown 160 blocks around it, which also covers singers not tied to a
     * site. Only if both checks pass is the flattest nearby spot chosen and a new singer spawned
     * there.
     */
    public static void spawnConcertInVillage(ServerLevel level, BlockPos villageCenter) {
        // Skip if another concert already exists within 160 blocks
        for (ConcertSite existing : activeConcerts) {
            // 25600 is 160 squared, so squared distances need no root; e.g. a stage 150 blocks
            // away gives 22500 and blocks the new concert.
            if (existing.stageCenter.m_123331_(villageCenter) < 25600.0) {
                return;
            }
        }
        List<EnesBaturEntity> nearbyEnes = level.m_45976_(EnesBaturEntity.class, new AABB(villageCenter).m_82400_(160.0));
        if (!nearbyEnes.isEmpty()) {
            return;
        }
        BlockPos bestSpot = findBestFlatSpot(level, villageCenter);
        createConcertAt(level, bestSpot, null);
    }

    /**
     * Adopts an existing singer: if no site records its UUID and no stage lies within 25 blocks of
     * it (625 = 25 * 25), a stage is built under its current block position and the singer is
     * moved onto it instead of a new one being spawned.
     */
    public static void ensureConcertSiteForEnes(ServerLevel level, EnesBaturEntity enes) {
        for (ConcertSite site : activeConcerts) {
            if (enes.m_20148_().equals(site.enesBaturId) || site.stageCenter.m_123331_(enes.m_20183_()) < 625.0) {
                return;
            }
        }
        // Using the singer's own position skips the flat-spot search, so the stage is built
        // wherever it stands.
        BlockPos baseCenter = enes.m_20183_();
        createConcertAt(level, baseCenter, enes);
    }

    // Scores candidate spots around the center by height variation, penalizing liquid ground
    private static BlockPos findBestFlatSpot(ServerLevel level, BlockPos center) {
        BlockPos bestPos = center;
        int bestScore = Integer.MAX_VALUE;
        // Candidates lie on a 9 by 9 grid with 7-block spacing from -28 to 28 on each axis; those
        // closer than 10 blocks to the center are skipped, keeping the village center free. E.g.
        // (7, 7) has a hypot of 9.9 and is skipped, while (14, 0) is kept.
        for (int dx = -28; dx <= 28; dx += 7) {
            for (int dz = -28; dz <= 28; dz += 7) {
                if (!(Math.hypot(dx, dz) < 10.0)) {
                    int cx = center.m_123341_() + dx;
                    int cz = center.m_123343_() + dz;
                    int minY = Integer.MAX_VALUE;
                    int maxY = Integer.MIN_VALUE;
                    boolean liquidFound = false;
                    // Samples 6 by 8 columns every 2 blocks, x from -5 to 5 and z from -4 to 10,
                    // roughly the cleared footprint that buildConcertStage uses around the stage.
                    for (int ox = -5; ox <= 5; ox += 2) {
                        for (int oz = -4; oz <= 10; oz += 2) {
                            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx + ox, cz + oz);
                            minY = Math.min(minY, y);
                            maxY = Math.max(maxY, y);
                            // The block one below the returned height is the surface the stage
                            // would rest on; liquid there, or either of the two listed blocks,
                            // marks the whole spot.
                            BlockState ground = level.m_8055_(new BlockPos(cx + ox, y - 1, cz + oz));
                            if (ground.m_60819_().m_76170_() || ground.m_60713_(Blocks.f_49990_) || ground.m_60713_(Blocks.f_49991_)) {
                                liquidFound = true;
                            }
                        }
                    }
                    // Each block of height spread costs 10 and any liquid adds 500, so a wet spot
                    // only wins when every dry one varies by more than 50 blocks. E.g. dry heights
                    // 64 to 67 score 30 and beat a level spot over water at 500; ties keep the
                    // earlier candidate because the test is strict.
                    int score = (maxY - minY) * 10 + (liquidFound ? 500 : 0);
                    if (score < bestScore) {
                        bestScore = score;
                        // The returned Y is the height at the candidate's center column, not the
                        // lowest or highest sample.
                        int midY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                        bestPos = new BlockPos(cx, midY, cz);
                    }
                }
            }
        }
        return bestPos;
    }

    /**
     * Works one block below stagePos: the top-layer block goes at baseY, the platform at baseY +
     * 1, and the singer stands on it at baseY + 2, centred on the block. The site is only
     * registered after the audience is placed; if a new singer can't be created the stage stays
     * built but no site is recorded.
     */
    private static void createConcertAt(ServerLevel level, BlockPos stagePos, EnesBaturEntity existingEnes) {
        int cx = stagePos.m_123341_();
        int baseY = stagePos.m_123342_() - 1;
        int cz = stagePos.m_123343_();
        BlockPos stageCenter = new BlockPos(cx, baseY, cz);
        buildConcertStage(level, cx, baseY, cz);
        EnesBaturEntity enes = existingEnes;
        // A null existingEnes spawns a fresh singer at yaw 0 holding a MIKROFON stack; otherwise
        // the given singer is teleported onto the stage and handed the same item.
        if (enes == null) {
            enes = ModEntities.ENES_BATUR.get().m_20615_(level);
            if (enes == null)
                return;
            enes.m_7678_(cx + 0.5, baseY + 2.0, cz + 0.5, 0.0F, 0.0F);
            enes.m_6518_(level, level.m_6436_(stageCenter), MobSpawnType.EVENT, null, null);
            enes.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MIKROFON.get()));
            level.m_7967_(enes);
        } else {
            enes.m_6021_(cx + 0.5, baseY + 2.0, cz + 0.5);
            enes.m_146922_(0.0F);
            enes.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MIKROFON.get()));
        }
        ConcertSite site = new ConcertSite(stageCenter, enes.m_20148_());
        // Offsets are x and z from the stage block center, in four rows at z 5.5, 7.2, 8.9 and
        // 10.4 on the open front side, 18 spots in all.
        double[][] audienceOffsets = new double[][] {
                { -3.5, 5.5 }, { -1.8, 5.5 }, { 0.0, 5.5 }, { 1.8, 5.5 }, { 3.5, 5.5 },
                { -4.2, 7.2 }, { -2.4, 7.2 }, { -0.8, 7.2 }, { 0.8, 7.2 }, { 2.4, 7.2 }, { 4.2, 7.2 },
                { -3.8, 8.9 }, { -2.1, 8.9 }, { -0.6, 8.9 }, { 0.9, 8.9 }, { 2.5, 8.9 }, { 4.0, 8.9 },
                { 0.0, 10.4 }
        };
        for (int i = 0; i < audienceOffsets.length; ++i) {
            Villager v = EntityType.f_20492_.m_20615_(level);
            if (v != null) {
                double vx = cx + 0.5 + audienceOffsets[i][0];
                double vz = cz + 0.5 + audienceOffsets[i][1];
                double vy = baseY + 1.0;
                v.m_7678_(vx, vy, vz, 180.0F, 0.0F);
                v.m_6518_(level, level.m_6436_(new BlockPos((int)vx, (int)vy, (int)vz)), MobSpawnType.EVENT, null, null);
                // The index plus one becomes the number in the display name, so names run 1 to 18
                // in offset order; the cheer lines in tickConcertSite use the same numbering.
                v.m_6593_(Component.m_237110_("entity.honkurtmemod.concert_villager", i + 1));
                v.m_20340_(true);
                v.m_21530_();
                level.m_7967_(v);
                // IDs and home positions are appended together, so the two lists stay
                // index-aligned even when a villager fails to spawn.
                site.villagerIds.add(v.m_20148_());
                site.villagerHomePositions.add(new Vec3(vx, vy, vz));
            }
        }
        activeConcerts.add(site);
    }

    /**
     * Works in a 13 by 17 column footprint, x from cx - 6 to cx + 6 and z from cz - 4 to cz + 12,
     * clearing nine layers above baseY. On top it adds a 7 by 7 platform at baseY + 1, a back wall
     * along z = cz - 3 that is four blocks high with a cap row, and two capped posts at the front
     * corners, z = cz + 3.
     */
    private static void buildConcertStage(ServerLevel level, int cx, int baseY, int cz) {
        // Clear the area and lay a grass/dirt foundation
        for (int x = cx - 6; x <= cx + 6; ++x) {
            for (int z = cz - 4; z <= cz + 12; ++z) {
                int y;
                for (y = baseY + 1; y <= baseY + 9; ++y) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
                for (y = baseY - 3; y <= baseY; ++y) {
                    level.m_7731_(new BlockPos(x, y, z), (y == baseY) ? Blocks.f_50440_.m_49966_() : Blocks.f_50493_.m_49966_(), 2);
                }
            }
        }
        for (int x = cx - 3; x <= cx + 3; ++x) {
            for (int z = cz - 3; z <= cz + 3; ++z) {
                // The outer ring and the 3 by 3 middle use one block, and the 16 cells between
                // them use the other.
                boolean border = (Math.abs(x - cx) == 3 || Math.abs(z - cz) == 3);
                boolean centerSpotlight = (Math.abs(x - cx) <= 1 && Math.abs(z - cz) <= 1);
                BlockState stageBlock = (border || centerSpotlight) ? Blocks.f_50074_.m_49966_() : Blocks.f_50075_.m_49966_();
                level.m_7731_(new BlockPos(x, baseY + 1, z), stageBlock, 2);
            }
        }
        for (int x = cx - 3; x <= cx + 3; ++x) {
            // Alternates material by column. Java's remainder keeps the sign, so -3 % 2 is -1:
            // offsets -2, 0 and 2 get the first block and the odd ones the second.
            BlockState wallBlock = ((x - cx) % 2 == 0) ? Blocks.f_50074_.m_49966_() : Blocks.f_50075_.m_49966_();
            int y;
            for (y = baseY + 2; y <= baseY + 5; ++y) {
                level.m_7731_(new BlockPos(x, y, cz - 3), wallBlock, 2);
            }
            level.m_7731_(new BlockPos(x, baseY + 6, cz - 3), Blocks.f_50386_.m_49966_(), 2);
        }
        // Front corner posts only; together with the back wall they frame the platform and leave
        // the audience side open.
        for (int side : new int[] { -3, 3 }) {
            int y;
            for (y = baseY + 2; y <= baseY + 5; ++y) {
                level.m_7731_(new BlockPos(cx + side, y, cz + 3), Blocks.f_50074_.m_49966_(), 2);
            }
            level.m_7731_(new BlockPos(cx + side, baseY + 6, cz + 3), Blocks.f_50386_.m_49966_(), 2);
        }
    }

    /**
     * Looks the ID up in the player's level and ignores anything that isn't a live Koylu21 not
     * already in a boss fight, so repeated requests do nothing.
     */
    public static void startKoylu21Fight(ServerPlayer player, int entityId) {
        ServerLevel level = player.m_284548_();
        Entity entity = level.m_6815_(entityId);
        if (!(entity instanceof Koylu21Entity)) {
            return;
        }
        Koylu21Entity koylu21 = (Koylu21Entity)entity;
        if (!koylu21.m_6084_() || koylu21.isBossFighting()) {
            return;
        }
        // The player's own armor and offhand item go to the inventory, or drop at their feet if it's
        // full, before the fight kit takes those slots.
        for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.OFFHAND }) {
            // A copy is taken because the slot is overwritten below; the copy is what gets
            // inserted or dropped.
            ItemStack existing = player.m_6844_(slot).m_41777_();
            if (!existing.m_41619_() && !player.m_150109_().m_36054_(existing)) {
                player.m_36176_(existing, false);
            }
        }
        // The five slots are replaced unconditionally, so earlier items survive only through the
        // loop above.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        boolean hasIronSword = false;
        // Only the f_35974_ list is searched. A missing sword goes into slot 0 when it is empty,
        // otherwise anywhere it fits, otherwise it is dropped.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); ++i) {
            if (player.m_150109_().f_35974_.get(i).m_150930_(Items.f_42383_)) {
                hasIronSword = true;
                break;
            }
        }
        if (!hasIronSword) {
            ItemStack sword = new ItemStack(Items.f_42383_);
            if (player.m_150109_().m_8020_(0).m_41619_()) {
                player.m_150109_().m_6836_(0, sword);
            } else if (!player.m_150109_().m_36054_(sword)) {
                player.m_36176_(sword, false);
            }
        }
        player.m_21153_(player.m_21233_());
        koylu21.setupBossFight(player);
        // Falls back to Koylu21's current block position when no site recorded its UUID; this
        // point is later passed to resetAfterPlayerDeath if the player dies.
        BlockPos stageCenter = koylu21.m_20183_();
        for (ConcertSite site : activeConcerts) {
            if (koylu21.m_20148_().equals(site.koylu21Id)) {
                stageCenter = site.stageCenter;
                break;
            }
        }
        // One record per player: a second fight reuses it, and the earlier bar is taken down
        // before the new one replaces it.
        Koylu21FightData fightData = activeFights.computeIfAbsent(player.m_20148_(), k -> new Koylu21FightData());
        if (fightData.bossBar != null) {
            fightData.bossBar.m_7706_();
        }
        fightData.koylu21Id = koylu21.m_20148_();
        fightData.stageCenter = stageCenter;
        fightData.bossBar = new ServerBossEvent(Component.m_237115_("entity.honkurtmemod.koylu_21"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
        // Only this player is added to the bar; onServerTick drives its progress.
        fightData.bossBar.m_6543_(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events fire in two phases; acting on one keeps every timer counting once per
        // tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        // Every site is ticked against the overworld, whichever level its stage was built in.
        ServerLevel overworld = event.getServer().m_129783_();
        for (ConcertSite site : activeConcerts) {
            tickConcertSite(overworld, site);
        }
        for (Map.Entry<UUID, Koylu21FightData> entry : activeFights.entrySet()) {
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            Koylu21FightData fightData = entry.getValue();
            // Offline players and records without a boss are skipped but left in the map.
            if (player == null || fightData.koylu21Id == null)
                continue;
            ServerLevel level = player.m_284548_();
            Entity e = level.m_8791_(fightData.koylu21Id);
            if (e instanceof Koylu21Entity) {
                Koylu21Entity k21 = (Koylu21Entity)e;
                if (!k21.m_6084_() || !k21.isBossFighting())
                    continue;
                if (fightData.bossBar != null) {
                    // Progress is health over max health, floored at 0; e.g. 30 of 120 health
                    // shows 0.25.
                    fightData.bossBar.m_142711_(Math.max(0.0F, k21.m_21223_() / k21.m_21233_()));
                }
            }
        }
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Hero status is checked through the advancement on every tick, for each living online
            // player.
            if (isVillageHero(player) && player.m_6084_()) {
                tickGratefulVillagers(player.m_284548_(), player);
            }
        }
    }

    private static boolean isVillageHero(ServerPlayer player) {
        // True only when the koyun_kurtaricisi advancement exists on this server and the player's
        // progress on it is complete; a missing advancement counts as not a hero.
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "koyun_kurtaricisi"));
        return (adv != null && player.m_8960_().m_135996_(adv).m_8193_());
    }

    // Villagers who can see the hero walk up and gift a single diamond each
    private static void tickGratefulVillagers(ServerLevel level, ServerPlayer player) {
        // Gifting pauses while any living singer or Koylu21 is within 64 blocks of the player, so
        // it doesn't overlap a nearby concert or fight.
        if (!level.m_6443_(EnesBaturEntity.class, player.m_20191_().m_82400_(64.0), LivingEntity::m_6084_).isEmpty())
            return;
        if (!level.m_6443_(Koylu21Entity.class, player.m_20191_().m_82400_(64.0), LivingEntity::m_6084_).isEmpty())
            return;
        // Any villager within 24 blocks qualifies, concert audience included.
        List<Villager> nearbyVillagers = level.m_45976_(Villager.class, player.m_20191_().m_82400_(24.0));
        for (Villager v : nearbyVillagers) {
            if (!v.m_6084_() || v.getPersistentData().m_128471_(NBT_VILLAGER_GIFTED))
                continue;
            // Only villagers with line of sight to the player take part; the others are left alone
            // this tick.
            if (v.m_142582_(player)) {
                double distSq = v.m_20280_(player);
                // Villagers within 3.2 blocks hand over the diamond; farther ones are sent walking
                // toward the player.
                if (distSq <= 3.2 * 3.2) {
                    v.getPersistentData().m_128379_(NBT_VILLAGER_GIFTED, true);
                    v.m_21573_().m_26573_();
                    double dx = player.m_20185_() - v.m_20185_();
                    double dz = player.m_20189_() - v.m_20189_();
                    // 57.2957763671875 turns radians into degrees, and subtracting 90 gives
                    // Minecraft yaw; e.g. a player due east (dx 1, dz 0) gives 0 - 90 = -90.
                    float yaw = (float)(Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
                    v.m_146922_(yaw);
                    v.m_5616_(yaw);
                    ItemStack diamond = new ItemStack(Items.f_42415_, 1);
                    ItemEntity itemEntity = new ItemEntity(level, v.m_20185_(), v.m_20188_() - 0.3, v.m_20189_(), diamond);
                    // The throw is normalised to 0.25 horizontal speed toward the player plus 0.2
                    // upward; the 0.1 floor avoids dividing by zero when the villager stands on
                    // the player.
                    double d = Math.max(0.1, Math.hypot(dx, dz));
                    itemEntity.m_20334_(dx / d * 0.25, 0.2, dz / d * 0.25);
                    itemEntity.m_32010_(5);
                    level.m_7967_(itemEntity);
                    level.m_6263_(null, v.m_20185_(), v.m_20186_(), v.m_20189_(), SoundEvents.f_12504_, SoundSource.NEUTRAL, 1.0F, 1.0F);
                    // Villagers with a custom name, such as audience members, are shown by that
                    // name; the rest by a generic translated name.
                    Component vNameComp = v.m_8077_() ? v.m_7770_() : Component.m_237115_("entity.honkurtmemod.villager_generic");
                    // 0x55FF55 and 0xFFFFFF are packed RGB ints: green for the name brackets, white
                    // for the text.
                    player.m_213846_(Component.m_237113_("<").m_130938_(s -> s.m_178520_(0x55FF55)).m_7220_(vNameComp.m_6881_().m_130938_(s -> s.m_178520_(0x55FF55))).m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0x55FF55))).m_7220_(Component.m_237115_("chat.honkurtmemod.villager_thanks").m_130938_(s -> s.m_178520_(0xFFFFFF))));
                    continue;
                }
                v.m_21573_().m_5624_(player, 0.75);
            }
        }
    }

    // State machine: waiting -> singing -> wait after kill -> panic fleeing -> finished
    private static void tickConcertSite(ServerLevel level, ConcertSite site) {
        // Finished sites stay in the list but are skipped.
        if (site.state == STATE_FINISHED)
            return;
        // Null when the UUID is unset or doesn't resolve to a singer in this level; each state
        // handles that case in its own way.
        Entity enesEntity = (site.enesBaturId != null) ? level.m_8791_(site.enesBaturId) : null;
        EnesBaturEntity enes = (enesEntity instanceof EnesBaturEntity) ? (EnesBaturEntity)enesEntity : null;
        int cx = site.stageCenter.m_123341_();
        int baseY = site.stageCenter.m_123342_();
        int cz = site.stageCenter.m_123343_();
        if (site.state == STATE_WAITING) {
            if (enes == null || !enes.m_6084_())
                return;
            // Keeps the singer horizontally centred on the stage block and leaves its height
            // alone.
            enes.m_6034_(cx + 0.5, enes.m_20186_(), cz + 0.5);
            keepVillagersWatchingStage(level, site, false);
            // The box spans the cleared footprint, x from cx - 6 to cx + 7, z from cz - 4 to cz +
            // 12 and eight blocks up; here baseY is the layer under the platform.
            AABB concertBox = new AABB(cx - 6, baseY, cz - 4, cx + 7, baseY + 8, cz + 12);
            // The concert starts once a nearby player looks at the stage area
            for (ServerPlayer player : level.m_6907_()) {
                // 625 is 25 squared: only players within 25 blocks of the singer's standing point
                // count.
                if (!(player.m_20275_(cx + 0.5, baseY + 2.0, cz + 0.5) <= 625.0))
                    continue;
                Vec3 eyePos = player.m_146892_();
                // A 26-block ray from the eyes must cross the box; the break lets the first such
                // player start the show.
                Vec3 endPos = eyePos.m_82549_(player.m_20252_(1.0F).m_82490_(26.0));
                if (!concertBox.m_82371_(eyePos, endPos).isPresent())
                    continue;
                site.state = STATE_SINGING;
                site.timer = 0;
                site.cheerCounter = 0;
                site.koylu21Spawned = false;
                enes.setSinging(true);
                // Players within 48 blocks of the stage get the dialogue packet for this
                // transition.
                sendPacketToNearbyPlayers(level, site.stageCenter, new OpenDialoguePacket(40, 0));
                break;
            }
            return;
        }
        if (site.state == STATE_SINGING) {
            ++site.timer;
            // A singer that is gone or dead during the song moves the site straight to the
            // after-kill wait with a fresh timer.
            if (enes == null || !enes.m_6084_()) {
                site.state = STATE_WAIT_AFTER_KILL;
                site.timer = 0;
                keepVillagersWatchingStage(level, site, false);
                sendPacketToNearbyPlayers(level, site.stageCenter, new OpenDialoguePacket(41, 0));
                return;
            }
            enes.setSinging(true);
            enes.m_6034_(cx + 0.5, enes.m_20186_(), cz + 0.5);
            keepVillagersWatchingStage(level, site, true);
            // Cheers come every 45 ticks, on ticks 15, 60, 105 and so on, until Koylu21 spawns.
            // The villager number cycles from 1 to the list size and the key from 0 to 3; e.g.
            // with 18 villagers, counter 4 names villager 5 and uses cheer.0.
            if (site.timer % 45 == 15 && !site.koylu21Spawned) {
                int vIdx = site.cheerCounter % site.villagerIds.size() + 1;
                String cheerKey = "chat.honkurtmemod.cheer." + site.cheerCounter % 4;
                ++site.cheerCounter;
                broadcastToNearbyPlayers(level, site.stageCenter, Component.m_237113_("<")
                        .m_130938_(s -> s.m_178520_(0x55FF55))
                        .m_7220_(Component.m_237110_("entity.honkurtmemod.concert_villager", vIdx).m_130938_(s -> s.m_178520_(0x55FF55)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0x55FF55)))
                        .m_7220_(Component.m_237115_(cheerKey).m_130938_(s -> s.m_178520_(0xFFFFFF))));
            }
            // KOYLU_21_SPAWN_TICK is about 28.5 seconds at 20 ticks per second. The flag
            // is set before creation, so a failed create is never retried.
            if (!site.koylu21Spawned && site.timer >= KOYLU_21_SPAWN_TICK) {
                site.koylu21Spawned = true;
                Koylu21Entity koylu21 = ModEntities.KOYLU_21.get().m_20615_(level);
                if (koylu21 != null) {
                    // Koylu21 appears about three blocks west of the singer at yaw -90, which
                    // faces +x toward the singer.
                    koylu21.m_7678_(cx - 2.2, baseY + 2.0, cz + 0.5, -90.0F, 0.0F);
                    koylu21.m_6518_(level, level.m_6436_(site.stageCenter), MobSpawnType.EVENT, null, null);
                    koylu21.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
                    koylu21.setTargetEnes(enes);
                    level.m_7967_(koylu21);
                    // Recorded so that startKoylu21Fight can find this stage as the fight's reset
                    // point.
                    site.koylu21Id = koylu21.m_20148_();
                    broadcastToNearbyPlayers(level, site.stageCenter, Component.m_237113_("<")
                            .m_130938_(s -> s.m_178520_(0xFF4444))
                            .m_7220_(Component.m_237115_("entity.honkurtmemod.koylu_21").m_130938_(s -> s.m_178520_(0xFF4444)))
                            .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFF4444)))
                            .m_7220_(Component.m_237115_("chat.honkurtmemod.koylu21.kill_enes").m_130938_(s -> s.m_178520_(0xFFFFFF))));
                }
            }
            return;
        }
        if (site.state == STATE_WAIT_AFTER_KILL) {
            ++site.timer;
            keepVillagersWatchingStage(level, site, false);
            // 40 ticks, two seconds, pass before the panic starts, with the audience pinned and
            // not hopping.
            if (site.timer >= 40) {
                site.state = STATE_PANIC_FLEEING;
                site.timer = 0;
                sendPacketToNearbyPlayers(level, site.stageCenter, new OpenDialoguePacket(42, 0));
            }
            return;
        }
        if (site.state == STATE_PANIC_FLEEING) {
            ++site.timer;
            // Three panic lines go out, at ticks 1, 12 and 24.
            if (site.timer == 1) {
                broadcastToNearbyPlayers(level, site.stageCenter, Component.m_237115_("chat.honkurtmemod.panic.1").m_130938_(s -> s.m_178520_(0xFF5555)));
            } else if (site.timer == 12) {
                broadcastToNearbyPlayers(level, site.stageCenter, Component.m_237115_("chat.honkurtmemod.panic.2").m_130938_(s -> s.m_178520_(0xFFAA00)));
            } else if (site.timer == 24) {
                broadcastToNearbyPlayers(level, site.stageCenter, Component.m_237115_("chat.honkurtmemod.panic.3").m_130938_(s -> s.m_178520_(0xFF3333)));
            }
            for (int i = 0; i < site.villagerIds.size(); ++i) {
                Entity ve = level.m_8791_(site.villagerIds.get(i));
                if (ve instanceof Villager) {
                    Villager v = (Villager)ve;
                    if (!v.m_6084_())
                        continue;
                    // Flee away from the stage, fanned out slightly per villager
                    double dx = v.m_20185_() - (cx + 0.5);
                    double dz = v.m_20189_() - (cz + 0.5);
                    // i % 7 - 3 runs from -3 to 3, and times 0.22 it spreads directions up to 0.66
                    // radians either side of straight away; e.g. villager 9 gets (2 - 3) * 0.22 =
                    // -0.22.
                    double angleOffset = (i % 7 - 3) * 0.22;
                    double baseAngle = Math.atan2(dz, dx) + angleOffset;
                    double dirX = Math.cos(baseAngle);
                    double dirZ = Math.sin(baseAngle);
                    // Body and head yaw are set from the flee direction so each villager faces
                    // where it runs; the head packet scales yaw to 256 steps per turn.
                    float fleeYaw = (float)(Mth.m_14136_(dirZ, dirX) * 57.2957763671875) - 90.0F;
                    v.m_146922_(fleeYaw);
                    v.f_19859_ = fleeYaw;
                    v.f_20883_ = fleeYaw;
                    v.f_20885_ = fleeYaw;
                    level.m_7726_().m_8445_(v, new ClientboundRotateHeadPacket(v, (byte)Mth.m_14143_(fleeYaw * 256.0F / 360.0F)));
                    v.m_274367_(1.2F);
                    double panicSpeed = 0.36;
                    // Moved directly by 0.36 blocks per tick, with no pathing involved.
                    v.m_6478_(MoverType.SELF, new Vec3(dirX * panicSpeed, 0.0, dirZ * panicSpeed));
                    // Grounded villagers hop at 0.42 upward every 9 ticks, staggered by 3 ticks
                    // per index, or at once when f_19862_ is set.
                    if (v.m_20096_() && ((site.timer + i * 3) % 9 == 0 || v.f_19862_)) {
                        v.m_20334_(dirX * panicSpeed, 0.42, dirZ * panicSpeed);
                    }
                }
            }
            // After 280 ticks, 14 seconds of running, the site is finished.
            if (site.timer >= 280) {
                site.state = STATE_FINISHED;
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored, since every record here lives on the server.
        if (event.getEntity().m_9236_().f_46443_)
            return;
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer deadPlayer = (ServerPlayer)event.getEntity();
            // A dead player's bar is removed, and a still-living Koylu21 is reset toward the
            // recorded stage center.
            Koylu21FightData fightData = activeFights.get(deadPlayer.m_20148_());
            if (fightData != null) {
                if (fightData.bossBar != null) {
                    fightData.bossBar.m_7706_();
                    fightData.bossBar = null;
                }
                if (fightData.koylu21Id != null) {
                    ServerLevel level = deadPlayer.m_284548_();
                    Entity e = level.m_8791_(fightData.koylu21Id);
                    if (e instanceof Koylu21Entity && e.m_6084_()) {
                        ((Koylu21Entity)e).resetAfterPlayerDeath(fightData.stageCenter);
                    }
                }
            }
            return;
        }
        if (event.getEntity() instanceof Koylu21Entity) {
            Koylu21Entity defeatedKoylu21 = (Koylu21Entity)event.getEntity();
            ServerLevel level = (ServerLevel)defeatedKoylu21.m_9236_();
            // Every online player whose record names this Koylu21 is awarded, and the killer is
            // awarded too when it is a player, even without a fight record.
            for (Map.Entry<UUID, Koylu21FightData> entry : activeFights.entrySet()) {
                Koylu21FightData fightData = entry.getValue();
                if (defeatedKoylu21.m_20148_().equals(fightData.koylu21Id)) {
                    if (fightData.bossBar != null) {
                        fightData.bossBar.m_7706_();
                        fightData.bossBar = null;
                    }
                    ServerPlayer winner = level.m_7654_().m_6846_().m_11259_(entry.getKey());
                    if (winner != null) {
                        awardVillageSavior(winner);
                    }
                }
            }
            if (event.getSource().m_7639_() instanceof ServerPlayer) {
                awardVillageSavior((ServerPlayer)event.getSource().m_7639_());
            }
        }
    }

    /**
     * Sets the hero flag, then passes criterion koylu_21_yenildi for the koyun_kurtaricisi
     * advancement when it exists; that advancement is what isVillageHero checks.
     */
    private static void awardVillageSavior(ServerPlayer player) {
        player.getPersistentData().m_128379_(NBT_HERO_TAG, true);
        Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "koyun_kurtaricisi"));
        if (adv != null) {
            player.m_8960_().m_135988_(adv, "koylu_21_yenildi");
        }
    }

    // Pins each audience villager to its spot, facing the stage; optionally makes them hop out of sync
    private static void keepVillagersWatchingStage(ServerLevel level, ConcertSite site, boolean asyncJumping) {
        int cx = site.stageCenter.m_123341_();
        int cz = site.stageCenter.m_123343_();
        for (int i = 0; i < site.villagerIds.size(); ++i) {
            Entity ve = level.m_8791_(site.villagerIds.get(i));
            if (ve instanceof Villager) {
                Villager v = (Villager)ve;
                if (!v.m_6084_())
                    continue;
                // Navigation is stopped and the villager is put back on its recorded home X and Z
                // each tick, keeping its own Y so gravity and hops still apply.
                v.m_21573_().m_26573_();
                Vec3 home = site.villagerHomePositions.get(i);
                v.m_6034_(home.f_82479_, v.m_20186_(), home.f_82481_);
                double dx = cx + 0.5 - v.m_20185_();
                double dz = cz + 0.5 - v.m_20189_();
                // Same yaw formula as for gifting, here aimed from the villager to the stage
                // center.
                float yaw = (float)(Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
                v.m_146922_(yaw);
                v.f_19859_ = yaw;
                v.f_20883_ = yaw;
                v.f_20885_ = yaw;
                // A fixed pitch of -12 tilts heads up toward the raised stage.
                v.m_146926_(-12.0F);
                level.m_7726_().m_8445_(v, new ClientboundRotateHeadPacket(v, (byte)Mth.m_14143_(yaw * 256.0F / 360.0F)));
                if (asyncJumping) {
                    // Precedence makes this 13 + ((i * 7) % 15), a period from 13 to 27, and the
                    // phase offsets each start; e.g. i = 2 gives period 27 and phase 22, so it
                    // hops at timer 5, 32, 59.
                    int period = 13 + i * 7 % 15;
                    int phase = i * 11 % period;
                    if ((site.timer + phase) % period == 0 && v.m_20096_()) {
                        v.m_20334_(0.0, 0.42, 0.0);
                    }
                    continue;
                }
                // Without hopping, horizontal velocity is zeroed and vertical velocity kept, so
                // villagers fall but don't drift.
                v.m_20334_(0.0, v.m_20184_().f_82480_, 0.0);
            }
        }
    }

    private static void broadcastToNearbyPlayers(ServerLevel level, BlockPos center, Component message) {
        for (ServerPlayer player : level.m_6907_()) {
            // 2304 is 48 squared: players within 48 blocks of the point one above the stage center
            // get the message.
            if (player.m_20275_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5) <= 2304.0) {
                player.m_213846_(message);
            }
        }
    }

    private static void sendPacketToNearbyPlayers(ServerLevel level, BlockPos center, OpenDialoguePacket packet) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5) <= 2304.0) {
                // Sent to each nearby player separately, using the same 48-block radius as the
                // chat broadcast.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }
}
