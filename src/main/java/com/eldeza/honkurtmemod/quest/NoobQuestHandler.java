/*
 * Runs the server side of a small quest chain and a separate dimension, keeping one mutable
 * QuestData per player UUID in a static map that every handler reads and writes. Packet handlers
 * (handleInteract, acceptQuest, startBossFight, handleVergiAction, handleDialogueClosed) open
 * client dialogues by numeric id and move the quest forward when the client answers. The villager
 * fight takes place in a circular arena built at y=215 above the player. The Vergi dimension is
 * rebuilt and repopulated on arrival, and a registry of allowed entity UUIDs lets the per-tick
 * pass discard extras. The tick, death, respawn, dimension-change and logout events clamp
 * fighters, update boss bars and tear down arenas, bosses and rewards.
 */
package com.eldeza.honkurtmemod.quest;

import com.eldeza.honkurtmemod.EldezaMod;
import com.eldeza.honkurtmemod.entity.DayiEntity;
import com.eldeza.honkurtmemod.entity.GucluKoyluEntity;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.entity.Koylu21Entity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.entity.VergiNpcEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.FartEffectPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every handler is static and registered on the Forge event bus for this mod id, so all state
 * below is shared by every player on the server.
 */
@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class NoobQuestHandler {
    /**
     * Radius of the circular sky arena in blocks. buildArena clears radius+2 = 17 around the
     * centre, keepInsideArena allows 15 - 1.4 = 13.6 from the centre, and startBossFight spawns
     * player and boss 15 - 8.5 = 6.5 blocks either side of it.
     */
    private static final int ARENA_RADIUS = 15;
    /**
     * Key of the custom dimension. Handlers compare the current level's key against it to decide
     * whether Vergi-specific rules apply, and resolve the level through the server with it.
     */
    public static final ResourceKey<Level> VERGI_DIM_KEY = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("honkurtmemod", "vergi_dimension"));

    // Registry of exactly one valid instance of each unique NPC/Boss class in the dimension
    // Used to discard duplicates and leftover entities
    private static final Set<UUID> validVergiEntityIds = new HashSet<>();

    /**
     * NONE is the default. ACCEPTED is set by acceptQuest, and again after a death or logout
     * during the fight. FIGHTING is set only once the boss has spawned. BOSS_DEFEATED is set when
     * the boss dies. COMPLETED is set by handleInteract whenever the player hands the Noob the
     * CIKOLATA item, whatever the previous state was.
     */
    public enum QuestState {
        NONE, ACCEPTED, FIGHTING, BOSS_DEFEATED, COMPLETED
    }

    /**
     * Per-player quest record. It is created lazily through computeIfAbsent and is only dropped
     * when the server start or stop handlers clear the whole map. The villager-fight fields and
     * the Dayi-fight fields are independent of each other, so both fights can have state at once.
     */
    private static class QuestData {
        QuestState state = QuestState.NONE;
        UUID noobId;
        UUID overworldGucluId;
        UUID bossId;
        /**
         * Block position the player stood at when startBossFight ran. The player is sent back here
         * after winning or on logout.
         */
        BlockPos originalPos;
        /**
         * Floor centre of the sky arena. Null means no arena is standing, and every teardown path
         * nulls it after calling destroyArena.
         */
        BlockPos arenaCenter;
        ServerBossEvent bossBar;
        /**
         * Guards teleportPlayerBackToGround so the return runs once per win, even though the tick
         * handler keeps checking BOSS_DEFEATED every tick.
         */
        boolean teleportedBack = false;
        
        // Vergi Return data
        BlockPos vergiReturnPos;
        /**
         * Dimension recorded when the player is caught. It is initialised to the same key that
         * returnFromVergiDimension falls back on when the value is null.
         */
        ResourceKey<Level> vergiReturnDim = Level.f_46428_;
        
        // Plaza Dayi Ring Fight data
        UUID dayiBossId;
        /**
         * UUID of the non-boss Dayi in the plaza. startDayiRingFight uses it to remove that entity
         * from the registry before the ring fight.
         */
        UUID plazaDayiId;
        ServerBossEvent dayiBossBar;
        /**
         * True from the moment the boss Dayi spawns until it dies or resetVergiDimensionEntities
         * clears it. enforceVergiDimensionEntities reads it to decide which kind of Dayi may
         * exist.
         */
        boolean fightingDayi = false;
    }

    /**
     * Keyed by player UUID rather than by entity, so an entry survives death, respawn and relog.
     * The tick handler iterates it every tick and skips entries whose player is offline.
     */
    private static final Map<UUID, QuestData> playerQuests = new HashMap<>();
    private static boolean vergiDimensionBuilt = false;

    /**
     * Static fields outlive a server instance within the same process, so they are wiped before a
     * new server starts and again after it stops. Without this, stale UUIDs would carry over into
     * the next world.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        playerQuests.clear();
        validVergiEntityIds.clear();
        vergiDimensionBuilt = false;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        playerQuests.clear();
        validVergiEntityIds.clear();
        vergiDimensionBuilt = false;
    }

    /**
     * Reads without creating an entry, unlike the computeIfAbsent calls elsewhere. A player who
     * has never interacted gets NONE.
     */
    public static QuestState getQuestState(ServerPlayer player) {
        QuestData data = playerQuests.get(player.m_20148_());
        return data != null ? data.state : QuestState.NONE;
    }

    /**
     * Resolves the numeric entity id in the player's current level and releases that NPC's talking
     * state. An unknown id, an id from another level or an unlisted type does nothing.
     */
    public static void handleDialogueClosed(ServerPlayer player, int entityId) {
        Entity entity = player.m_284548_().m_6815_(entityId);
        if (entity instanceof NoobEntity noob) {
            noob.stopTalkingTo(player);
        } else if (entity instanceof GucluKoyluEntity guclu) {
            guclu.stopTalkingTo(player);
        } else if (entity instanceof VergiManEntity vm) {
            vm.stopTalkingTo(player);
        } else if (entity instanceof VergiNpcEntity vnpc) {
            vnpc.stopTalkingTo(player);
        } else if (entity instanceof DayiEntity dayi) {
            dayi.stopTalkingTo(player);
        } else if (entity instanceof StinkyFeetEntity stinky) {
            stinky.stopTalkingTo(player);
        }
    }

    /**
     * Dispatches a right-click on one of the mod's NPCs. It checks that the entity exists and is
     * alive and that the player is close enough, then branches by entity type. Each branch either
     * pays a reward at once or sends an OpenDialoguePacket whose id the client uses to pick the
     * dialogue; the client's answer comes back through acceptQuest, startBossFight or
     * handleVergiAction.
     */
    public static void handleInteract(ServerPlayer player, int entityId) {
        Entity entity = player.m_284548_().m_6815_(entityId);
        if (entity == null || !entity.m_6084_()) return;

        // Ranges are squared to match the squared distance. For example, at 10 blocks the squared
        // distance is 100, which is within 13*13 = 169 for the giant but beyond 6*6 = 36 for
        // anyone else. isWithinTalkRange repeats this rule for the follow-up actions.
        double maxDistSq = (entity instanceof VergiManEntity vm && vm.isGiant()) ? 13.0 * 13.0 : 6.0 * 6.0;
        if (player.m_20280_(entity) > maxDistSq) return;

        // Creates the player's entry on the first interaction, even when the branch below ends up
        // doing nothing.
        QuestData data = playerQuests.computeIfAbsent(player.m_20148_(), k -> new QuestData());

        if (entity instanceof NoobEntity noob) {
            noob.startTalkingTo(player);
            // Carrying the item takes priority over the dialogue. One item is taken from the first
            // matching slot, and the reward is dropped at the player's feet when the inventory
            // cannot take it.
            int chocoSlot = findItemSlot(player, ModItems.CIKOLATA.get());
            if (chocoSlot != -1) {
                player.m_150109_().m_7407_(chocoSlot, 1);
                ItemStack reward = new ItemStack(ModItems.ELLI_KURUS.get(), 1);
                if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.m_213846_(Component.m_237113_("<").m_130938_(s -> s.m_178520_(0x55FF55))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.noob").m_130938_(s -> s.m_178520_(0x55FF55)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0x55FF55)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.noob_reward").m_130938_(s -> s.m_178520_(0xFFFFFF))));
                // The early return skips the dialogue, so a player who carries the item is never
                // shown dialogue 0.
                data.state = QuestState.COMPLETED;
                return;
            }
            data.noobId = noob.m_20148_();
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(0, entityId));
        } else if (entity instanceof GucluKoyluEntity guclu && !guclu.isBoss) {
            guclu.startTalkingTo(player);
            if (data.state == QuestState.ACCEPTED) {
                // Remembers which villager started the fight so that teleportPlayerBackToGround
                // can remove it after the win.
                data.overworldGucluId = guclu.m_20148_(); 
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(1, entityId));
            }
        } else if (entity instanceof VergiManEntity vergiMan) {
            vergiMan.startTalkingTo(player);
            if (vergiMan.isGiant()) {
                // How much they have in their inventory?
                int totalGold = countItem(player, Items.f_42417_);
                if (totalGold >= 25) {
                    removeItems(player, Items.f_42417_, 25);
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(5, entityId));
                } else {
                    player.m_213846_(Component.m_237110_("chat.honkurtmemod.vergi_collect_more", totalGold));
                }
            } else {
                // The answer to this dialogue arrives as action 0 or 1 in handleVergiAction.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(2, entityId));
            }
        } else if (entity instanceof VergiNpcEntity vnpc) {
            vnpc.startTalkingTo(player);
            // hasPaidTax is set by action 2, after which the NPC only answers with a chat line.
            if (!vnpc.hasPaidTax) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(3, entityId));
            } else {
                player.m_213846_(Component.m_237115_("chat.honkurtmemod.vergi_already_paid_npc"));
            }
        } else if (entity instanceof DayiEntity dayi && !dayi.isBoss) {
            dayi.startTalkingTo(player);
            if (!dayi.hasPaidTax) {
                // Stored before the dialogue opens so that action 3 and startDayiRingFight know
                // which plaza Dayi to retire.
                data.plazaDayiId = dayi.m_20148_();
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(4, entityId));
            } else {
                player.m_213846_(Component.m_237115_("chat.honkurtmemod.vergi_already_paid_dayi"));
            }
        } else if (entity instanceof KekoEntity keko && !keko.isHired() && !keko.getIsAggressive()) {
            int kurusSlot = findItemSlot(player, ModItems.ELLI_KURUS.get());
            if (kurusSlot != -1) {
                player.m_150109_().m_7407_(kurusSlot, 1);
                keko.hireAsBodyguard(player);
                player.m_9236_().m_6263_(null, keko.m_20185_(), keko.m_20186_(), keko.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.15f);
                player.m_213846_(Component.m_237113_("<").m_130938_(s -> s.m_178520_(0xFFCC00))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.keko").m_130938_(s -> s.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.keko_hired").m_130938_(s -> s.m_178520_(0xFFFFFF))));
            } else {
                player.m_213846_(Component.m_237113_("<").m_130938_(s -> s.m_178520_(0xFFCC00))
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.keko").m_130938_(s -> s.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFFCC00)))
                        .m_7220_(Component.m_237115_("chat.honkurtmemod.keko_need_money").m_130938_(s -> s.m_178520_(0xFFFFFF))));
            }
        } else if (entity instanceof Koylu21Entity k21 && k21.hasKilledEnes() && !k21.isBossFighting()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(6, entityId));
        } else if (entity instanceof StinkyFeetEntity stinky) {
            stinky.startTalkingTo(player);
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(50, entityId));
        }
    }

    /**
     * Applies the client's choice from a dialogue. The action codes are fixed integers, and
     * entityId is looked up again in the player's current level, so the entity may be null or of
     * another type; each branch checks what it needs. Actions 3 and 4 do nothing outside the Vergi
     * dimension.
     */
    public static void handleVergiAction(ServerPlayer player, int action, int entityId) {
        QuestData data = playerQuests.computeIfAbsent(player.m_20148_(), k -> new QuestData());
        ServerLevel level = player.m_284548_();
        Entity entity = level.m_6815_(entityId);

        if (action == 0) {
            if (entity instanceof VergiManEntity vm) vm.stopTalkingTo(player);
            // The advancement may not be loaded. If the lookup returns null, the criterion is
            // skipped without error.
            Advancement adv = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "iyi_vatandas"));
            if (adv != null) player.m_8960_().m_135988_(adv, "vergi_verildi");
        } else if (action == 1) {
            // Applies the effect for 180 ticks (9 seconds at 20 ticks per second), at amplifier 0,
            // not ambient and without particles. onVergiManCaughtPlayer removes the same effect
            // when the chase ends in a catch.
            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 180, 0, false, false));
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(20, 0));
            if (entity instanceof VergiManEntity vm && !vm.isGiant()) vm.startCountdownAndChase(player);
        } else if (action == 2) {
            // The paid flag and the range are checked again on the server, so a second action
            // after payment or from too far away gives nothing. The reward is 5 gold, dropped if
            // the inventory cannot hold it.
            if (entity instanceof VergiNpcEntity vnpc && !vnpc.hasPaidTax && isWithinTalkRange(player, vnpc)) {
                vnpc.hasPaidTax = true;
                vnpc.stopTalkingTo(player);
                ItemStack gold = new ItemStack(Items.f_42417_, 5);
                if (!player.m_150109_().m_36054_(gold)) player.m_36176_(gold, false);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.1f);
            }
        } else if (action == 3) {
            if (!level.m_46472_().equals(VERGI_DIM_KEY)) return;
            // Only a non-boss Dayi within talking range starts the ring fight.
            if (!(entity instanceof DayiEntity dayi) || dayi.isBoss || !isWithinTalkRange(player, dayi)) return;
            dayi.stopTalkingTo(player);
            data.plazaDayiId = dayi.m_20148_();
            startDayiRingFight(player, data);
        } else if (action == 4) {
            if (!level.m_46472_().equals(VERGI_DIM_KEY)) return;
            returnFromVergiDimension(player, data);
        } else if (action == 10) {
            // The entity id is passed through unchanged for ConcertHandler to resolve.
            ConcertHandler.startKoylu21Fight(player, entityId);
        }
    }

    /**
     * Uses the same range rule as handleInteract. A null or dead entity counts as out of range.
     */
    private static boolean isWithinTalkRange(ServerPlayer player, Entity entity) {
        if (entity == null || !entity.m_6084_()) return false;
        double maxDistSq = (entity instanceof VergiManEntity vm && vm.isGiant()) ? 13.0 * 13.0 : 6.0 * 6.0;
        return player.m_20280_(entity) <= maxDistSq;
    }

    /**
     * Called when a chasing VergiMan reaches the player. The return point is recorded first,
     * because the teleport below changes both position and dimension. If the dimension cannot be
     * found, the method logs and stops after the effect has been removed and the dialogue sent, so
     * no gold is taken.
     */
    public static void onVergiManCaughtPlayer(ServerPlayer player, VergiManEntity vergiMan) {
        QuestData data = playerQuests.computeIfAbsent(player.m_20148_(), k -> new QuestData());
        data.vergiReturnPos = player.m_20183_();
        data.vergiReturnDim = player.m_9236_().m_46472_();

        player.m_21195_(MobEffects.f_216964_);
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(21, 0));

        ServerLevel vergiLevel = player.f_8924_.m_129880_(VERGI_DIM_KEY);
        if (vergiLevel == null) {
            EldezaMod.LOGGER.error("Vergi Dimension not found!");
            return;
        }

        // Remove gold
        removeItems(player, Items.f_42417_, 64);

        // Always rebuild the geometry before teleporting
        buildVergiDimensionGeometry(vergiLevel);
        // The geometry is rebuilt before the teleport, so the player lands on the fresh floor at
        // y=64. Players are never discarded, so resetting the entities after the teleport does not
        // affect the arriving player.
        player.m_8999_(vergiLevel, 0.5, 65.0, 20.5, 180.0f, 0.0f);
        resetVergiDimensionEntities(vergiLevel, data);
        vergiLevel.m_6263_(null, 0.5, 65.0, 20.5, SoundEvents.f_12287_, SoundSource.PLAYERS, 0.8f, 1.0f);

        player.m_213846_(Component.m_237113_("<").m_130938_(s -> s.m_178520_(0xFFD700))
                .m_7220_(Component.m_237115_("entity.honkurtmemod.vergi_man").m_130938_(s -> s.m_178520_(0xFFD700)))
                .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xFFD700)))
                .m_7220_(Component.m_237115_("chat.honkurtmemod.vergi_intro").m_130938_(s -> s.m_178520_(0xFFFFFF))));
    }

    /**
     * Collects from the level's full entity iteration and adds anything found in a box from -200
     * to 200 that is not already listed. Discarding happens only after collection ends, so the
     * level's collections are not modified while they are being walked. Players are always kept.
     */
    private static void clearAllVergiEntities(ServerLevel level) {
        List<Entity> toDiscard = new ArrayList<>();
        for (Entity e : level.m_8583_()) {
            if (e != null && !(e instanceof ServerPlayer)) toDiscard.add(e);
        }
        List<Entity> boxEntities = level.m_45933_(null, new AABB(-200, 0, -200, 200, 256, 200));
        for (Entity e : boxEntities) {
            if (e != null && !(e instanceof ServerPlayer) && !toDiscard.contains(e)) toDiscard.add(e);
        }
        for (Entity e : toDiscard) {
            e.m_146870_();
        }
    }

    /**
     * Wipes and repopulates the dimension. Afterwards the registry holds exactly the UUIDs spawned
     * here: one giant VergiMan, four NPCs and one plaza Dayi, each only if entity creation
     * returned non-null. data may be null when the caller has no entry for the player; only that
     * player's Dayi fight fields are cleared, while the registry is shared by everyone in the
     * dimension.
     */
    private static void resetVergiDimensionEntities(ServerLevel level, @Nullable QuestData data) {
        int baseY = 64;
        validVergiEntityIds.clear();

        if (data != null) {
            data.fightingDayi = false;
            data.dayiBossId = null;
            data.plazaDayiId = null;
            if (data.dayiBossBar != null) {
                data.dayiBossBar.m_7706_();
                data.dayiBossBar = null;
            }
        }

        // Show open wrestling ring
        buildWrestlingRing(level, 0, baseY + 1, -5, false);

        // Clean up EVERYTHING first
        clearAllVergiEntities(level);

        // 1. Spawn EXACTLY 1 giant VergiMan seated on the golden throne
        VergiManEntity giantVergiMan = ModEntities.VERGI_MAN.get().m_20615_(level);
        if (giantVergiMan != null) {
            giantVergiMan.setGiant(true);
            giantVergiMan.setSitting(true);
            // Puts him on the throne seat. buildGoldenThrone receives baseY 65, so the seat layer
            // is at y=67 and spans z from -27 to -22, which contains the spawn point at y 67.5, z
            // -22.5.
            giantVergiMan.m_7678_(0.5, baseY + 3.5, -22.5, 0.0f, 0.0f);
            giantVergiMan.m_6518_(level, level.m_6436_(new BlockPos(0, baseY + 3, -22)), MobSpawnType.EVENT, null, null);
            level.m_7967_(giantVergiMan);
            validVergiEntityIds.add(giantVergiMan.m_20148_());
        }

        // 2. Spawn EXACTLY 4 VergiNpcEntity with DISTINCT skinTypes (0, 1, 2, 3)
        int[][] npcPositions = {{-14, 8}, {-8, 16}, {8, 16}, {14, 8}};
        for (int i = 0; i < 4; i++) {
            VergiNpcEntity vnpc = ModEntities.VERGI_NPC.get().m_20615_(level);
            if (vnpc != null) {
                vnpc.m_7678_(npcPositions[i][0] + 0.5, baseY + 1.0, npcPositions[i][1] + 0.5, 180.0f, 0.0f);
                vnpc.m_6518_(level, level.m_6436_(new BlockPos(npcPositions[i][0], baseY + 1, npcPositions[i][1])), MobSpawnType.EVENT, null, null);
                vnpc.setSkinType(i); 
                vnpc.hasPaidTax = false;
                level.m_7967_(vnpc);
                validVergiEntityIds.add(vnpc.m_20148_());
            }
        }

        // 3. Spawn EXACTLY 1 Plaza Dayi (hasPaidTax=false)
        DayiEntity plazaDayi = ModEntities.DAYI.get().m_20615_(level);
        if (plazaDayi != null) {
            plazaDayi.m_7678_(0.5, baseY + 1.0, 10.5, 0.0f, 0.0f);
            plazaDayi.m_6518_(level, level.m_6436_(new BlockPos(0, baseY + 1, 10)), MobSpawnType.EVENT, null, null);
            plazaDayi.isBoss = false;
            plazaDayi.hasPaidTax = false;
            level.m_7967_(plazaDayi);
            validVergiEntityIds.add(plazaDayi.m_20148_());

            if (data != null) {
                data.plazaDayiId = plazaDayi.m_20148_();
            }
        }
    }

    /**
     * Builds the dimension's fixed layout around the origin. Setting block flag 2 sends each
     * change to clients without neighbour updates. The ring is placed last, so its floor and posts
     * overwrite anything cleared earlier in the same columns.
     */
    private static void buildVergiDimensionGeometry(ServerLevel level) {
        int baseY = 64;

        // 1. Clear a 73x73 area, lay the floor and surround it with walls
        for (int x = -36; x <= 36; x++) {
            for (int z = -36; z <= 36; z++) {
                for (int y = baseY + 1; y <= baseY + 22; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
                level.m_7731_(new BlockPos(x, baseY, z), Blocks.f_50090_.m_49966_(), 2);

                // Only the outermost square, |x| or |z| equal to 36, receives the 12-high wall,
                // using the same block the ring uses as its fight barrier.
                if (Math.abs(x) == 36 || Math.abs(z) == 36) {
                    for (int y = baseY + 1; y <= baseY + 12; y++) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50375_.m_49966_(), 2);
                    }
                }
            }
        }

        // 2. Emerald Trees scattered in the field at map positions
        int[][] treeCoords = {
                {-24, -18}, {24, -18},
                {-26, 0}, {26, 0},
                {-24, 18}, {24, 18},
                {-14, 26}, {14, 26}
        };
        for (int[] tc : treeCoords) {
            buildEmeraldTree(level, tc[0], baseY + 1, tc[1]);
        }

        // 3. Golden Throne centered at z = -24
        buildGoldenThrone(level, 0, baseY + 1, -24);

        // 4. Wrestling Ring in the courtyard
        buildWrestlingRing(level, 0, baseY + 1, -5, false);
    }

    /**
     * Trunk from ty to ty+5, then stacked discs around the trunk axis. Radius 3.2 is used at ty+5
     * and ty+6, 2.2 at ty+7 and 1.2 at ty+8. For example, offset (3,1) at distance 3.16 is in the
     * lower discs, (3,2) at 3.61 is not, and (2,1) at 2.24 misses the ty+7 disc.
     */
    private static void buildEmeraldTree(ServerLevel level, int tx, int ty, int tz) {
        for (int y = 0; y < 6; y++) {
            level.m_7731_(new BlockPos(tx, ty + y, tz), Blocks.f_50268_.m_49966_(), 2);
        }
        for (int ox = -3; ox <= 3; ox++) {
            for (int oz = -3; oz <= 3; oz++) {
                double dist = Math.hypot(ox, oz);
                if (dist <= 3.2) {
                    level.m_7731_(new BlockPos(tx + ox, ty + 5, tz + oz), Blocks.f_50268_.m_49966_(), 2);
                    level.m_7731_(new BlockPos(tx + ox, ty + 6, tz + oz), Blocks.f_50268_.m_49966_(), 2);
                }
                if (dist <= 2.2) level.m_7731_(new BlockPos(tx + ox, ty + 7, tz + oz), Blocks.f_50268_.m_49966_(), 2);
                if (dist <= 1.2) level.m_7731_(new BlockPos(tx + ox, ty + 8, tz + oz), Blocks.f_50268_.m_49966_(), 2);
            }
        }
    }

    /**
     * Stepped base 13 by 11, then 11 by 9, then a seat layer 9 wide spanning z from cz-3 to cz+2.
     * Side walls at x = cx±4 and a back wall at z = cz-3 go on top. The back wall reaches
     * baseY+13.
     */
    private static void buildGoldenThrone(ServerLevel level, int cx, int baseY, int cz) {
        // Base (13x11)
        for (int x = cx - 6; x <= cx + 6; x++) {
            for (int z = cz - 5; z <= cz + 5; z++) {
                level.m_7731_(new BlockPos(x, baseY, z), Blocks.f_50074_.m_49966_(), 2);
            }
        }
        // Layer 2 (11x9)
        for (int x = cx - 5; x <= cx + 5; x++) {
            for (int z = cz - 4; z <= cz + 4; z++) {
                level.m_7731_(new BlockPos(x, baseY + 1, z), Blocks.f_50074_.m_49966_(), 2);
            }
        }
        // Layer 3 (9x6 - Seat!)
        for (int x = cx - 4; x <= cx + 4; x++) {
            for (int z = cz - 3; z <= cz + 2; z++) {
                level.m_7731_(new BlockPos(x, baseY + 2, z), Blocks.f_50074_.m_49966_(), 2);
            }
        }
        // Side walls (left/right at cx +/- 4, height 3)
        for (int z = cz - 3; z <= cz + 2; z++) {
            for (int y = baseY + 3; y <= baseY + 5; y++) {
                level.m_7731_(new BlockPos(cx - 4, y, z), Blocks.f_50074_.m_49966_(), 2);
                level.m_7731_(new BlockPos(cx + 4, y, z), Blocks.f_50074_.m_49966_(), 2);
            }
        }
        // Back wall (9 wide at cz - 3, height 11)
        for (int x = cx - 4; x <= cx + 4; x++) {
            for (int y = baseY + 3; y <= baseY + 13; y++) {
                level.m_7731_(new BlockPos(x, y, cz - 3), Blocks.f_50074_.m_49966_(), 2);
            }
        }
    }

    /**
     * Every call in this file uses centre (0, 65, -5), so the ring spans x from -8 to 8 and z from
     * -13 to 3. The same call with sealWithBarriers false undoes a sealed ring, because the whole
     * y+3 to y+8 band above each rope block is rewritten either way.
     */
    private static void buildWrestlingRing(ServerLevel level, int cx, int baseY, int cz, boolean sealWithBarriers) {
        int r = 8; // Ring is 17x17
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                // For an edge cell, one offset is exactly r; a corner needs both. Corners get a
                // post instead of ropes.
                boolean edge = Math.abs(x - cx) == r || Math.abs(z - cz) == r;
                boolean corner = Math.abs(x - cx) == r && Math.abs(z - cz) == r;

                // Floor: border blocks on the edge, base blocks inside
                if (edge) {
                    level.m_7731_(new BlockPos(x, baseY, z), Blocks.f_50108_.m_49966_(), 2);
                } else {
                    level.m_7731_(new BlockPos(x, baseY, z), Blocks.f_50041_.m_49966_(), 2);
                }

                // Ropes and Corners
                if (corner) {
                    // Corner post with a cap on top
                    for (int y = baseY + 1; y <= baseY + 4; y++) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50074_.m_49966_(), 2);
                    }
                    level.m_7731_(new BlockPos(x, baseY + 5, z), Blocks.f_50386_.m_49966_(), 2);
                } else if (edge) {
                    // Ropes at two levels, open space or barriers above
                    level.m_7731_(new BlockPos(x, baseY + 1, z), Blocks.f_50413_.m_49966_(), 2);
                    level.m_7731_(new BlockPos(x, baseY + 2, z), Blocks.f_50132_.m_49966_(), 2);
                    for (int y = baseY + 3; y <= baseY + 8; y++) {
                        // Barriers seal the ring during a fight
                        level.m_7731_(new BlockPos(x, y, z), sealWithBarriers ? Blocks.f_50375_.m_49966_() : Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }
    }

    /**
     * Starts a one-on-one fight inside the ring. Every Dayi within ±100 blocks is removed from the
     * registry and discarded first, so the boss is the only Dayi left; this matches the per-tick
     * rule that keeps only the boss while any player is fighting one. fightingDayi is set only
     * once the boss exists, and the early return prevents a second boss.
     */
    private static void startDayiRingFight(ServerPlayer player, QuestData data) {
        if (data.fightingDayi) return;
        ServerLevel level = player.m_284548_();

        // Clear plaza dayi from registry
        if (data.plazaDayiId != null) {
            validVergiEntityIds.remove(data.plazaDayiId);
        }

        List<DayiEntity> existing = level.m_45976_(DayiEntity.class, new AABB(-100, 0, -100, 100, 256, 100));
        for (DayiEntity existingDayi : existing) {
            validVergiEntityIds.remove(existingDayi.m_20148_());
            existingDayi.m_146870_();
        }

        // Seal barriers
        buildWrestlingRing(level, 0, 65, -5, true);

        equipPlayerWithIronSet(player);
        player.m_21153_(player.m_21233_());
        // Inside the sealed ring, 10 blocks from the boss spawn point at z -9.5, and facing it.
        player.m_8999_(level, 0.5, 66.0, 0.5, 180.0f, 0.0f);

        DayiEntity bossDayi = ModEntities.DAYI.get().m_20615_(level);
        if (bossDayi != null) {
            bossDayi.m_7678_(0.5, 66.0, -9.5, 0.0f, 0.0f);
            bossDayi.m_6518_(level, level.m_6436_(new BlockPos(0, 66, -9)), MobSpawnType.EVENT, null, null);
            bossDayi.setupBoss();
            bossDayi.m_6710_(player);
            level.m_7967_(bossDayi);
            validVergiEntityIds.add(bossDayi.m_20148_());

            data.dayiBossId = bossDayi.m_20148_();
            data.fightingDayi = true;
            // An older bar is removed from its players before it is replaced, so it does not stay
            // on screen with nothing updating it.
            if (data.dayiBossBar != null) data.dayiBossBar.m_7706_();
            data.dayiBossBar = new ServerBossEvent(Component.m_237115_("entity.honkurtmemod.dayi"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
            data.dayiBossBar.m_6543_(player);
        }
    }

    /**
     * Leaves the dimension and resets its entities. The reset clears this player's Dayi fight data
     * and bar, and the following clear removes every non-player entity from the level. Missing
     * values fall back in order: no recorded dimension uses the default key, an unloaded level
     * uses the server's main level, and no recorded position uses that level's shared spawn.
     */
    private static void returnFromVergiDimension(ServerPlayer player, QuestData data) {
        // Clean up Vergi entities
        ServerLevel vergiLevel = player.f_8924_.m_129880_(VERGI_DIM_KEY);
        if (vergiLevel != null) {
            resetVergiDimensionEntities(vergiLevel, data);
            clearAllVergiEntities(vergiLevel);
        }

        ResourceKey<Level> targetDim = data.vergiReturnDim != null ? data.vergiReturnDim : Level.f_46428_;
        ServerLevel destLevel = player.f_8924_.m_129880_(targetDim);
        if (destLevel == null) destLevel = player.f_8924_.m_129783_();

        BlockPos returnPos = data.vergiReturnPos != null ? data.vergiReturnPos : destLevel.m_220360_();

        player.m_8999_(destLevel, returnPos.m_123341_() + 0.5, returnPos.m_123342_(), returnPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        destLevel.m_6263_(null, returnPos.m_123341_(), returnPos.m_123342_(), returnPos.m_123343_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * Returns the index of the first slot whose stack matches the item, or -1. It walks every slot
     * the inventory container reports, not only the hotbar.
     */
    private static int findItemSlot(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return i;
        }
        return -1;
    }

    /**
     * Sums stack counts over all slots, so stacks of 10 and 20 give 30.
     */
    private static int countItem(ServerPlayer player, Item item) {
        int total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) {
                total += s.m_41613_();
            }
        }
        return total;
    }

    /**
     * Shrinks matching stacks in slot order until the request is met. If the inventory holds less,
     * everything found is removed and the remainder is silently ignored.
     */
    private static void removeItems(ServerPlayer player, Item item, int countToRemove) {
        int remaining = countToRemove;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) {
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }
    }

    /**
     * Sets ACCEPTED even when the id does not resolve to a Noob. In that case only the NPC side
     * effects are skipped. teleportedBack is reset so that a later win can send the player home
     * again.
     */
    public static void acceptQuest(ServerPlayer player, int noobEntityId) {
        QuestData data = playerQuests.computeIfAbsent(player.m_20148_(), k -> new QuestData());
        Entity entity = player.m_284548_().m_6815_(noobEntityId);
        if (entity instanceof NoobEntity noob) {
            data.noobId = noob.m_20148_();
            noob.stopTalkingTo(player);
            noob.ensureGucluKoyluNearby(player.m_284548_());
        }
        data.state = QuestState.ACCEPTED;
        data.teleportedBack = false;
        player.m_213846_(Component.m_237115_("chat.honkurtmemod.find_guclu_koylu"));
    }

    /**
     * Builds the arena at the player's x and z at the fixed height y=215. For a player at (100,
     * 70, 200), the centre is (100, 215, 200), the player goes to (100.5, 216, 206.5) facing yaw
     * 180, and the boss spawns at (100.5, 216, 193.5). originalPos is taken before the teleport,
     * so it holds the ground position.
     */
    public static void startBossFight(ServerPlayer player, int gucluKoyluEntityId) {
        QuestData data = playerQuests.computeIfAbsent(player.m_20148_(), k -> new QuestData());
        // A second request during a fight is ignored, so no second arena or boss is made.
        if (data.state == QuestState.FIGHTING) return;

        ServerLevel level = player.m_284548_();
        Entity overworldEntity = level.m_6815_(gucluKoyluEntityId);
        if (overworldEntity instanceof GucluKoyluEntity guclu && !guclu.isBoss) {
            guclu.stopTalkingTo(player);
            data.overworldGucluId = guclu.m_20148_();
        }

        data.originalPos = player.m_20183_();
        data.teleportedBack = false;
        int arenaX = player.m_20183_().m_123341_(), arenaZ = player.m_20183_().m_123343_(), arenaY = 215;
        data.arenaCenter = new BlockPos(arenaX, arenaY, arenaZ);
        buildArena(level, data.arenaCenter);
        equipPlayerWithIronSet(player);
        player.m_21153_(player.m_21233_());
        player.m_8999_(level, arenaX + 0.5, arenaY + 1.0, arenaZ + ARENA_RADIUS - 8.5, 180.0f, 0.0f); 
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(10, 0)); 

        GucluKoyluEntity boss = ModEntities.GUCLU_KOYLU.get().m_20615_(level);
        if (boss != null) {
            // FIGHTING is set only inside this branch. If the boss cannot be created, the state
            // does not change.
            boss.m_7678_(arenaX + 0.5, arenaY + 1.0, arenaZ - ARENA_RADIUS + 8.5, 0.0f, 0.0f);
            boss.m_6518_(level, level.m_6436_(data.arenaCenter), MobSpawnType.EVENT, null, null);
            boss.setupBoss();
            boss.m_6710_(player);
            level.m_7967_(boss);
            data.bossId = boss.m_20148_();
            data.state = QuestState.FIGHTING;
            if (data.bossBar != null) data.bossBar.m_7706_();
            data.bossBar = new ServerBossEvent(Component.m_237115_("entity.honkurtmemod.guclu_koylu"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
            data.bossBar.m_6543_(player);
        }
    }

    /**
     * Overwrites the four armour slots with new iron pieces. A worn piece of another kind is first
     * copied into the inventory, or dropped if it does not fit; a worn iron piece is replaced
     * without a copy. A sword is added only if none is found anywhere in the inventory.
     */
    private static void equipPlayerWithIronSet(ServerPlayer player) {
        EquipmentSlot[] armorSlots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Item[] ironArmor = {Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_};
        for (int i = 0; i < armorSlots.length; i++) {
            ItemStack existing = player.m_6844_(armorSlots[i]);
            if (!existing.m_41619_() && !existing.m_150930_(ironArmor[i])) {
                if (!player.m_150109_().m_36054_(existing.m_41777_())) player.m_36176_(existing.m_41777_(), false);
            }
            player.m_8061_(armorSlots[i], new ItemStack(ironArmor[i]));
        }
        if (findItemSlot(player, Items.f_42383_) == -1) {
            ItemStack sword = new ItemStack(Items.f_42383_);
            // Prefers slot 0, then the first empty main slot from 1 upward. If every slot is full,
            // the sword is dropped at the player.
            if (!player.m_150109_().m_8020_(0).m_41619_()) {
                boolean placed = false;
                for (int slot = 1; slot < player.m_150109_().f_35974_.size(); slot++) {
                    if (player.m_150109_().m_8020_(slot).m_41619_()) {
                        player.m_150109_().m_6836_(slot, sword);
                        placed = true;
                        break;
                    }
                }
                if (!placed) player.m_36176_(sword, false);
            } else {
                player.m_150109_().m_6836_(0, sword);
            }
        }
        // Pushes the inventory menu's changed slots to the client so the new gear shows at once.
        player.f_36095_.m_38946_();
    }

    /**
     * Builds the arena in four passes: it clears a 35 by 35 square from cy to cy+12, paints the
     * floor disc, raises the rim and outer shell, then places eight posts. Later passes overwrite
     * earlier ones in the same columns.
     */
    private static void buildArena(ServerLevel level, BlockPos center) {
        int radius = ARENA_RADIUS, cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();
        for (int x = cx - radius - 2; x <= cx + radius + 2; x++) {
            for (int z = cz - radius - 2; z <= cz + radius + 2; z++) {
                for (int y = cy; y <= cy + 12; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
            }
        }
        for (int x = cx - radius - 1; x <= cx + radius + 1; x++) {
            for (int z = cz - radius - 1; z <= cz + radius + 1; z++) {
                double dist = Math.hypot(x - cx, z - cz);
                // radius + 0.4 = 15.4 takes in cells just past the nominal radius. The floor
                // pattern is a centre disc up to 2.2, a band where |dist - 7.5| < 0.8 (6.7 to
                // 8.3), and otherwise a checkerboard chosen by the parity of x + z.
                if (dist <= radius + 0.4) {
                    BlockPos floorPos = new BlockPos(x, cy, z);
                    if (dist <= 2.2) level.m_7731_(floorPos, Blocks.f_50074_.m_49966_(), 2);
                    else if (Math.abs(dist - 7.5) < 0.8) level.m_7731_(floorPos, Blocks.f_50282_.m_49966_(), 2);
                    else if (((x + z) & 1) == 0) level.m_7731_(floorPos, Blocks.f_50714_.m_49966_(), 2);
                    else level.m_7731_(floorPos, Blocks.f_50222_.m_49966_(), 2);
                    // The ceiling at cy+11 uses the barrier block across the whole disc, which
                    // keeps fighters from jumping out over the rim.
                    level.m_7731_(new BlockPos(x, cy + 11, z), Blocks.f_50375_.m_49966_(), 2);
                    // The rim starts at dist ≥ 14.15. Its floor block is replaced, two blocks rise
                    // at cy+1 and cy+2, and barrier rises from cy+3 to cy+11.
                    if (dist >= radius - 0.85) {
                        level.m_7731_(new BlockPos(x, cy, z), Blocks.f_50735_.m_49966_(), 2);
                        level.m_7731_(new BlockPos(x, cy + 1, z), Blocks.f_50609_.m_49966_(), 2);
                        level.m_7731_(new BlockPos(x, cy + 2, z), Blocks.f_50609_.m_49966_(), 2);
                        for (int y = cy + 3; y <= cy + 11; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50375_.m_49966_(), 2);
                    }
                } else if (dist <= radius + 1.5) {
                    for (int y = cy; y <= cy + 11; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50375_.m_49966_(), 2);
                }
            }
        }
        // Eight posts 45° apart at 13 blocks from the centre. For i = 1, cos and sin of 45° times
        // 13 round to 9, so the post stands at (cx+9, cz+9).
        for (int i = 0; i < 8; i++) {
            double angle = i * (Math.PI / 4.0);
            int px = cx + (int)Math.round(Math.cos(angle) * (radius - 2));
            int pz = cz + (int)Math.round(Math.sin(angle) * (radius - 2));
            for (int y = cy + 1; y <= cy + 4; y++) level.m_7731_(new BlockPos(px, y, pz), Blocks.f_50283_.m_49966_(), 2);
            level.m_7731_(new BlockPos(px, cy + 5, pz), Blocks.f_50386_.m_49966_(), 2);
        }
    }

    /**
     * Clears the same 35 by 35 square as buildArena, but from cy-1 upward, one layer below the
     * floor. Cells that are already empty are skipped, so no block update is sent for them.
     */
    private static void destroyArena(ServerLevel level, BlockPos center) {
        if (center == null) return;
        int radius = ARENA_RADIUS, cx = center.m_123341_(), cy = center.m_123342_(), cz = center.m_123343_();
        for (int x = cx - radius - 2; x <= cx + radius + 2; x++) {
            for (int z = cz - radius - 2; z <= cz + radius + 2; z++) {
                for (int y = cy - 1; y <= cy + 12; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.m_8055_(pos).m_60795_()) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    private static void keepInsideArena(Entity entity, BlockPos center) {
        if (entity == null || center == null) return;
        double cx = center.m_123341_() + 0.5, cy = center.m_123342_() + 1.0, cz = center.m_123343_() + 0.5;
        // The allowed horizontal distance is 13.6 from the centre of the centre block, and the
        // allowed height is from cy+0.5 to cy+10.5, just below the barrier ceiling at cy+11.
        double dx = entity.m_20185_() - cx, dz = entity.m_20189_() - cz, horizDist = Math.hypot(dx, dz), maxAllowed = ARENA_RADIUS - 1.4;
        if (horizDist > maxAllowed || entity.m_20186_() < center.m_123342_() + 0.5 || entity.m_20186_() > center.m_123342_() + 10.5) {
            double clampedX = cx, clampedZ = cz;
            if (horizDist > 0.01) {
                // Pulls the entity toward the centre to min(distance, 13.1). For example, at
                // distance 15 the scale is 13.1/15 ≈ 0.87, putting it 13.1 out. When only the
                // height is wrong, the scale is 1, x and z stay and only y resets to cy+1. Within
                // 0.01 of the axis it snaps to the centre.
                double scale = Math.min(horizDist, maxAllowed - 0.5) / horizDist;
                clampedX = cx + dx * scale; clampedZ = cz + dz * scale;
            }
            // Players are moved with the player-specific teleport so their client position
            // follows. Other entities use the plain entity teleport.
            if (entity instanceof ServerPlayer sp) {
                sp.m_8999_(sp.m_284548_(), clampedX, cy, clampedZ, sp.m_146908_(), sp.m_146909_());
            } else {
                entity.m_6021_(clampedX, cy, clampedZ);
            }
        }
    }

    /**
     * Runs once per server tick, in the END phase only. The Vergi check runs only while at least
     * one player is in that dimension. For each online player with an entry, it keeps fighters
     * inside the arena, updates the boss bar to health divided by max health (never below 0), and
     * after a win holds the player in the arena until the CIKOLATA item is in their inventory.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Periodic safety-net enforcement for Vergi Dimension
        ServerLevel vergiLevel = event.getServer().m_129880_(VERGI_DIM_KEY);
        if (vergiLevel != null && !vergiLevel.m_6907_().isEmpty()) {
            enforceVergiDimensionEntities(vergiLevel);
        }

        for (Map.Entry<UUID, QuestData> entry : playerQuests.entrySet()) {
            UUID playerId = entry.getKey();
            QuestData data = entry.getValue();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(playerId);
            if (player == null) continue;
            ServerLevel level = player.m_284548_();

            if (data.state == QuestState.FIGHTING) {
                keepInsideArena(player, data.arenaCenter);
                // The boss is looked up by UUID in the player's current level, so a boss left in
                // another level is not found and neither fighter is clamped that tick.
                Entity bossEntity = data.bossId != null ? level.m_8791_(data.bossId) : null;
                if (bossEntity instanceof GucluKoyluEntity boss && boss.m_6084_()) {
                    keepInsideArena(boss, data.arenaCenter);
                    if (data.bossBar != null) data.bossBar.m_142711_(Math.max(0.0f, boss.m_21223_() / boss.m_21233_()));
                }
            } else if (data.state == QuestState.BOSS_DEFEATED && !data.teleportedBack) {
                keepInsideArena(player, data.arenaCenter);
                // Winning alone does not send the player home; the return starts on the first tick
                // at which the item is found in the inventory.
                if (findItemSlot(player, ModItems.CIKOLATA.get()) != -1) teleportPlayerBackToGround(player, data);
            }

            if (data.fightingDayi) {
                if (data.dayiBossId != null) {
                    Entity dayiEntity = level.m_8791_(data.dayiBossId);
                    if (dayiEntity instanceof DayiEntity bossDayi) {
                        if (bossDayi.m_6084_() && data.dayiBossBar != null) {
                            data.dayiBossBar.m_142711_(Math.max(0.0f, bossDayi.m_21223_() / bossDayi.m_21233_()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Discards living non-player entities that break the one-of-each rule: a VergiMan must be
     * registered, giant and the first one seen; an NPC must be registered and the first one seen
     * with its skin; a Dayi must be registered, the first one seen, and a boss exactly when some
     * player here is fighting one. The order of the level's iteration decides which duplicate
     * survives. Entity types not listed are left alone.
     */
    private static void enforceVergiDimensionEntities(ServerLevel vergiLevel) {
        // Fallback to initial build if registry is completely empty but players are present
        if (validVergiEntityIds.isEmpty() && !vergiLevel.m_6907_().isEmpty()) {
            // With an empty registry but players present, the first player's entry is used for the
            // full reset and the pass stops there.
            ServerPlayer firstPlayer = vergiLevel.m_6907_().get(0);
            QuestData data = playerQuests.computeIfAbsent(firstPlayer.m_20148_(), k -> new QuestData());
            resetVergiDimensionEntities(vergiLevel, data);
            return;
        }

        // Check whether any player in the dimension is fighting the boss Dayi
        boolean anyFightingDayi = false;
        for (ServerPlayer sp : vergiLevel.m_6907_()) {
            QuestData d = playerQuests.get(sp.m_20148_());
            if (d != null && d.fightingDayi) {
                anyFightingDayi = true;
                break;
            }
        }

        boolean seenGiantVergiMan = false;
        boolean[] seenNpcSkin = new boolean[4];
        boolean seenDayi = false;

        List<Entity> toDiscard = new ArrayList<>();
        for (Entity e : vergiLevel.m_8583_()) {
            if (e == null || (e instanceof ServerPlayer) || !e.m_6084_()) continue;

            if (e instanceof VergiManEntity vm) {
                // Valid ONLY if in registry, is GIANT, and it's the first one!
                if (!validVergiEntityIds.contains(vm.m_20148_()) || !vm.isGiant() || seenGiantVergiMan) {
                    toDiscard.add(e);
                    continue;
                }
                seenGiantVergiMan = true;
            } else if (e instanceof VergiNpcEntity vnpc) {
                // Clamps the skin to 0 to 3 before using it as an index into seenNpcSkin, so an
                // out-of-range value cannot overflow the array and is counted with skin 0 or 3.
                int skin = Math.max(0, Math.min(3, vnpc.getSkinType()));
                // Valid ONLY if in registry, and we haven't seen this skin!
                if (!validVergiEntityIds.contains(vnpc.m_20148_()) || seenNpcSkin[skin]) {
                    toDiscard.add(e);
                    continue;
                }
                seenNpcSkin[skin] = true;
            } else if (e instanceof DayiEntity dayi) {
                // Valid ONLY if in registry, and either belongs to arena OR plaza!
                if (!validVergiEntityIds.contains(dayi.m_20148_()) || (anyFightingDayi && !dayi.isBoss) || (!anyFightingDayi && dayi.isBoss) || seenDayi) {
                    toDiscard.add(e);
                    continue;
                }
                seenDayi = true;
            }
        }

        for (Entity e : toDiscard) {
            e.m_146870_();
        }
    }

    /**
     * The flag is set first so that later ticks do not start the return again. The villager who
     * started the fight is removed, the player goes back to originalPos and the arena is
     * destroyed. The state stays BOSS_DEFEATED; COMPLETED comes only from handing the item to the
     * Noob.
     */
    private static void teleportPlayerBackToGround(ServerPlayer player, QuestData data) {
        data.teleportedBack = true;
        ServerLevel level = player.m_284548_();
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FartEffectPacket(false));
        if (data.overworldGucluId != null) {
            Entity owGuclu = level.m_8791_(data.overworldGucluId);
            if (owGuclu != null) owGuclu.m_146870_();
        }
        if (data.originalPos != null) {
            player.m_8999_(level, data.originalPos.m_123341_() + 0.5, data.originalPos.m_123342_(), data.originalPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        if (data.arenaCenter != null) {
            destroyArena(level, data.arenaCenter);
            data.arenaCenter = null;
        }
    }

    /**
     * Runs only for server-side deaths, which is also why the later casts to ServerLevel hold.
     * There are three cases: a player's death, which undoes an unfinished arena fight and the
     * Vergi state; the boss Dayi's death, which pays and reopens the ring; and the arena boss's
     * death, which marks the quest won.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof ServerPlayer deadPlayer) {
            QuestData data = playerQuests.computeIfAbsent(deadPlayer.m_20148_(), k -> new QuestData());
            ServerLevel level = deadPlayer.m_284548_();
            
            // A player who dies during the fight, or after winning but before the return, loses
            // the boss, the bar and the arena. Item entities inside the arena box expanded by 19
            // blocks are also discarded. The state goes back to ACCEPTED so the villager will
            // offer the fight again. The player is not moved here.
            if (data.state == QuestState.FIGHTING || (data.state == QuestState.BOSS_DEFEATED && !data.teleportedBack)) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> deadPlayer), new OpenDialoguePacket(11, 0));
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> deadPlayer), new FartEffectPacket(false));
                if (data.bossBar != null) { data.bossBar.m_7706_(); data.bossBar = null; }
                if (data.bossId != null) {
                    Entity b = level.m_8791_(data.bossId);
                    if (b != null) b.m_146870_();
                }
                if (data.arenaCenter != null) {
                    List<ItemEntity> drops = level.m_45976_(ItemEntity.class, new AABB(data.arenaCenter).m_82400_(ARENA_RADIUS + 4));
                    for (ItemEntity drop : drops) drop.m_146870_();
                    destroyArena(level, data.arenaCenter);
                    data.arenaCenter = null;
                }
                data.state = QuestState.ACCEPTED;
            }

            // Dying during a ring fight or anywhere in the Vergi dimension costs up to 64 gold and
            // resets the dimension's entities for everyone there.
            if (data.fightingDayi || level.m_46472_().equals(VERGI_DIM_KEY)) {
                // Remove gold from player inventory
                removeItems(deadPlayer, Items.f_42417_, 64);
                
                ServerLevel vergiLevel = deadPlayer.f_8924_.m_129880_(VERGI_DIM_KEY);
                if (vergiLevel != null) {
                    resetVergiDimensionEntities(vergiLevel, data);
                }
            }
        } else if (event.getEntity() instanceof DayiEntity bossDayi && bossDayi.isBoss) {
            // Remove boss from registry
            validVergiEntityIds.remove(bossDayi.m_20148_());

            for (Map.Entry<UUID, QuestData> entry : playerQuests.entrySet()) {
                QuestData data = entry.getValue();
                // Matches the dead boss against each fighting entry by UUID. The loop stops after
                // the first match, so a boss rewards a single player.
                if (!data.fightingDayi || !bossDayi.m_20148_().equals(data.dayiBossId)) continue;

                data.fightingDayi = false;
                data.dayiBossId = null;

                ServerLevel level = (ServerLevel) bossDayi.m_9236_();
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());

                if (data.dayiBossBar != null) {
                    data.dayiBossBar.m_7706_();
                    data.dayiBossBar = null;
                }

                // Open arena walls
                buildWrestlingRing(level, 0, 65, -5, false);

                if (player != null) {
                    ItemStack gold = new ItemStack(Items.f_42417_, 5);
                    if (!player.m_150109_().m_36054_(gold)) player.m_36176_(gold, false);

                    // Stand player in front of Plaza Dayi (spawned at 0.5, 65, 10.5)
                    player.m_8999_(level, 0.5, 65.0, 12.5, 180.0f, 0.0f);
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
                break;
            }
        } else if (event.getEntity() instanceof GucluKoyluEntity boss && boss.isBoss) {
            for (Map.Entry<UUID, QuestData> entry : playerQuests.entrySet()) {
                QuestData data = entry.getValue();
                // Only an entry that is still FIGHTING and holds this boss's UUID is advanced. The
                // player is not moved here; the tick handler waits for the item before sending
                // them home.
                if (data.state != QuestState.FIGHTING || !boss.m_20148_().equals(data.bossId)) continue;
                
                ServerLevel level = (ServerLevel) boss.m_9236_();
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());
                data.state = QuestState.BOSS_DEFEATED;
                if (data.bossBar != null) { data.bossBar.m_7706_(); data.bossBar = null; }
                if (player != null) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(11, 0));
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FartEffectPacket(false));
                }
                break;
            }
        }
    }

    /**
     * Any player who leaves the Vergi dimension triggers a full reset of its entities with that
     * player's entry, which may be null. This also respawns the NPCs for players who are still
     * inside.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Clean up when leaving Vergi Diyarı
        if (event.getFrom().equals(VERGI_DIM_KEY) && event.getEntity() instanceof ServerPlayer player) {
            QuestData data = playerQuests.get(player.m_20148_());
            ServerLevel vergiLevel = player.f_8924_.m_129880_(VERGI_DIM_KEY);
            if (vergiLevel != null) {
                resetVergiDimensionEntities(vergiLevel, data);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            QuestData data = playerQuests.get(player.m_20148_());

            // 1. Reset the Vergi dimension's entities on a respawn inside it (a death there has
            // already reset them; a respawn elsewhere leaves other players' Vergi alone)
            ServerLevel vergiLevel = player.f_8924_.m_129880_(VERGI_DIM_KEY);
            if (vergiLevel != null && player.m_9236_() == vergiLevel) {
                resetVergiDimensionEntities(vergiLevel, data);
            }

            // 2. Handle respawn inside Vergi Diyarı
            if (player.m_9236_().m_46472_().equals(VERGI_DIM_KEY)) {
                // A respawn inside the dimension costs up to 64 gold and puts the player at the
                // same point as on arrival from onVergiManCaughtPlayer.
                removeItems(player, Items.f_42417_, 64);
                // Respawn at (0.5, 65, 20.5) facing the giant Vergi Man on the throne -> yaw = 180.0f
                player.m_8999_(player.m_284548_(), 0.5, 65.0, 20.5, 180.0f, 0.0f);
            }
        }
    }

    /**
     * Removes both boss bars from their players and, as on death, takes the fight back to
     * ACCEPTED. Whenever an arena is still recorded, whether during the fight or after a win
     * without a return, it is torn down and the player is moved to originalPos before the logout
     * completes.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            QuestData data = playerQuests.get(player.m_20148_());
            if (data != null) {
                if (data.bossBar != null) data.bossBar.m_7706_();
                if (data.dayiBossBar != null) data.dayiBossBar.m_7706_();
                // As on death in the fight: the boss goes and the quest is back to ACCEPTED
                if (data.state == QuestState.FIGHTING) {
                    Entity b = data.bossId != null ? player.m_284548_().m_8791_(data.bossId) : null;
                    if (b != null) b.m_146870_();
                    data.state = QuestState.ACCEPTED;
                }
                if (data.arenaCenter != null) {
                    destroyArena(player.m_284548_(), data.arenaCenter);
                    data.arenaCenter = null;
                    // Back where the fight began, so the player doesn't log in above the removed arena
                    if (data.originalPos != null) player.m_8999_(player.m_284548_(), data.originalPos.m_123341_() + 0.5, data.originalPos.m_123342_(), data.originalPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                }
            }
        }
    }
}
