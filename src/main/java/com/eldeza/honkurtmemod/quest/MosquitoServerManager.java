/*
 * Runs a per-player mosquito cutscene on the server. startMosquitoCutscene opens a session keyed
 * by the player's UUID and tells that client to begin. From then on, onServerTick moves the player
 * back to the saved anchor every tick and sends timed phase packets: it spawns a wife and son
 * beside the anchor at tick 240 and opens a choice screen at tick 400. The client's answer reaches
 * handlePlayerChoice. SPARE sends the family flying off and ends the session at once. Any other
 * choice removes the family, spawns a giant and starts a second timed sequence that ends with a
 * teleport to the player's respawn point.
 */
package com.eldeza.honkurtmemod.quest;

import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.MosquitoChoicePacket;
import com.eldeza.honkurtmemod.network.MosquitoCutscenePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class MosquitoServerManager {

    /**
     * Per-player state for one run. The entity fields hold entity ids, with -1 meaning that entity
     * was never spawned. ticks counts the first sequence and homelanderTicks the second, and
     * inHomelander picks which counter the tick handler advances. anchorPos and anchorYaw are
     * fixed at start, and every placement is measured from them.
     */
    private static class CutsceneSession {
        final UUID playerId;
        final int fatherId;
        int wifeId = -1;
        int sonId = -1;
        int giantId = -1;
        int ticks = 0;
        int homelanderTicks = 0;
        boolean inHomelander = false;
        boolean waitingForChoice = false;
        final Vec3 anchorPos;
        final float anchorYaw;

        CutsceneSession(UUID playerId, int fatherId, Vec3 anchorPos, float anchorYaw) {
            this.playerId = playerId;
            this.fatherId = fatherId;
            this.anchorPos = anchorPos;
            this.anchorYaw = anchorYaw;
        }
    }

    /**
     * Keyed by player UUID, so a player has at most one session at a time. The start, choice, tick
     * and logout handlers all read and write this one static map.
     */
    private static final Map<UUID, CutsceneSession> activeSessions = new HashMap<>();

    public static void startMosquitoCutscene(ServerPlayer player, SivriSinekEntity mosquito) {
        // A second start for a player who already has a session is ignored, so the first anchor
        // and father stay in effect.
        if (activeSessions.containsKey(player.m_20148_())) return;

        // Captured once. The tick handler moves the player back to this point every tick, and all
        // spawn and flight offsets are measured from this position and yaw.
        Vec3 pos = player.m_20182_();
        float yaw = player.m_146908_();

        // Setup mosquito
        mosquito.setInCutscene(true);
        mosquito.setAttachedPlayerId(player.m_19879_());

        // Create session
        CutsceneSession session = new CutsceneSession(player.m_20148_(), mosquito.m_19879_(), pos, yaw);
        activeSessions.put(player.m_20148_(), session);

        // Send start packet
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.START_CUTSCENE, mosquito.m_19879_(), -1, pos, yaw)
        );
    }

    public static void handlePlayerChoice(ServerPlayer player, MosquitoChoicePacket.Choice choice) {
        CutsceneSession session = activeSessions.get(player.m_20148_());
        // Choices that arrive with no session, or outside the choice window, are ignored. That
        // covers a choice sent before tick 400 and a repeat after one was already taken.
        if (session == null || !session.waitingForChoice) return;

        // Cleared before branching so a second packet cannot enter the kill path, which keeps the
        // session alive.
        session.waitingForChoice = false;
        ServerLevel level = player.m_284548_();

        if (choice == MosquitoChoicePacket.Choice.SPARE) {
            // The casts assume the stored ids still name SivriSinekEntity instances. An id whose
            // entity is gone yields null, and that member is skipped below.
            SivriSinekEntity father = (SivriSinekEntity) level.m_6815_(session.fatherId);
            SivriSinekEntity wife = session.wifeId != -1 ? (SivriSinekEntity) level.m_6815_(session.wifeId) : null;
            SivriSinekEntity son  = session.sonId  != -1 ? (SivriSinekEntity) level.m_6815_(session.sonId) : null;

            double yawRad = Math.toRadians(session.anchorYaw);
            // Turns the yaw into a horizontal forward vector, with perp as a sideways unit vector.
            // For yaw 0, forward is (0, 1) and perp is (-1, 0).
            double forwardX = -Math.sin(yawRad);
            double forwardZ = Math.cos(yawRad);
            double perpX = -forwardZ;
            double perpZ = forwardX;
            // Forward direction plus a fixed climb, normalised. For yaw 0, (0, 0.28, 1) has length
            // about 1.038, giving about (0, 0.27, 0.96).
            Vec3 flightDir = new Vec3(forwardX, 0.28, forwardZ).m_82541_();
            double flySpeed = 0.35;

            if (father != null) {
                father.detach();
                // Each member is moved to a staggered spot before departing: 1.5 to 1.7 blocks
                // ahead, 1.1 to 1.4 up, wife on one side and son on the other. With yaw 0 the wife
                // starts at x+0.7, z+1.7.
                father.m_6021_(session.anchorPos.f_82479_ + forwardX * 1.5, session.anchorPos.f_82480_ + 1.4, session.anchorPos.f_82481_ + forwardZ * 1.5);
                father.startDeparting(flightDir, flySpeed);
            }
            if (wife != null) {
                wife.m_6021_(session.anchorPos.f_82479_ + forwardX * 1.7 - perpX * 0.7, session.anchorPos.f_82480_ + 1.3, session.anchorPos.f_82481_ + forwardZ * 1.7 - perpZ * 0.7);
                wife.startDeparting(flightDir, flySpeed);
            }
            if (son != null) {
                son.m_6021_(session.anchorPos.f_82479_ + forwardX * 1.6 + perpX * 0.6, session.anchorPos.f_82480_ + 1.1, session.anchorPos.f_82481_ + forwardZ * 1.6 + perpZ * 0.6);
                son.startDeparting(flightDir, flySpeed);
            }
            // Sends a chat line framed as the mosquito speaking, then the same thanks key again in
            // bold green through a second call.
            player.m_213846_(Component.m_237113_("<").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237115_("entity.honkurtmemod.mosquito"))
                    .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237115_("dialogue.honkurtmemod.mosquito.spared_thanks").m_130940_(ChatFormatting.WHITE)));
            player.m_5661_(Component.m_237115_("dialogue.honkurtmemod.mosquito.spared_thanks")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD), true);
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.END_CUTSCENE));
            // SPARE ends the session here, so from the next tick the player is no longer moved
            // back to the anchor.
            activeSessions.remove(player.m_20148_());
        } else {
            SivriSinekEntity father = (SivriSinekEntity) level.m_6815_(session.fatherId);
            if (father != null) {
                // Two particle bursts at the father's position, 20 and 10 particles, before he is
                // removed.
                level.m_8767_(ParticleTypes.f_123797_, father.m_20185_(), father.m_20186_(), father.m_20189_(), 20, 0.2, 0.2, 0.2, 0.1);
                level.m_8767_(ParticleTypes.f_123798_, father.m_20185_(), father.m_20186_(), father.m_20189_(), 10, 0.2, 0.2, 0.2, 0.1);
                father.m_146870_();
            }
            // The wife and son are removed only if they were spawned and are still found by id.
            if (session.wifeId != -1) {
                Entity e = level.m_6815_(session.wifeId);
                if (e != null) e.m_146870_();
            }
            if (session.sonId != -1) {
                Entity e = level.m_6815_(session.sonId);
                if (e != null) e.m_146870_();
            }

            double yawRad = Math.toRadians(session.anchorYaw);
            double dirX = -Math.sin(yawRad);
            double dirZ = Math.cos(yawRad);
            // The giant stands 4.8 blocks ahead of the anchor, on top of the motion-blocking
            // heightmap for that column. With yaw 0 it lands at anchor z+4.8.
            double gx = session.anchorPos.f_82479_ + dirX * 4.8;
            double gz = session.anchorPos.f_82481_ + dirZ * 4.8;
            int bgx = Mth.m_14107_(gx);
            int bgz = Mth.m_14107_(gz);
            double gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bgx, bgz);
            // Face toward the player's starting position
            double gdx = session.anchorPos.f_82479_ - gx;
            double gdz = session.anchorPos.f_82481_ - gz;
            // atan2(-dx, dz) inverts the forward formula, so the giant faces the anchor. For yaw
            // 0, dx is zero and dz is -4.8, which gives 180 degrees or its -180 equivalent.
            float giantYaw = (float) Math.toDegrees(Math.atan2(-gdx, gdz));

            SivriSinekEntity giant = ModEntities.SIVRISINEK.get().m_20615_(level);
            if (giant != null) {
                giant.setVariant(3);
                giant.m_6593_(Component.m_237115_("entity.honkurtmemod.dev_sivrisinek").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                giant.m_20340_(true);
                giant.setInCutscene(true);
                giant.m_21557_(true);
                giant.m_7678_(gx, gy, gz, giantYaw, 0.0f);
                // Every rotation field gets the same computed yaw, so none of them is left at a
                // different heading.
                giant.m_146922_(giantYaw); giant.f_20883_ = giantYaw; giant.f_20885_ = giantYaw; giant.f_19859_ = giantYaw; giant.f_20884_ = giantYaw; giant.f_20886_ = giantYaw;
                giant.m_20242_(true);
                giant.m_6518_(level, level.m_6436_(new BlockPos(bgx, (int)gy, bgz)), MobSpawnType.EVENT, null, null);
                level.m_7967_(giant);
                // Stays -1 if creation returned null, and the START_HOMELANDER packet then carries
                // -1.
                session.giantId = giant.m_19879_();
            }
            // The session is kept and switched to the second timeline, which counts up from 0.
            session.inHomelander = true;
            session.homelanderTicks = 0;
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.START_HOMELANDER, session.giantId));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works only in the END phase of each server tick, and returns at once when no cutscene is
        // running.
        if (event.phase != TickEvent.Phase.END) return;
        if (activeSessions.isEmpty()) return;

        // Removals are gathered here and applied after the loop, because removing from the map
        // while iterating its entry set would throw ConcurrentModificationException.
        List<UUID> toRemove = new ArrayList<>();

        for (Map.Entry<UUID, CutsceneSession> entry : activeSessions.entrySet()) {
            CutsceneSession session = entry.getValue();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(session.playerId);
            // A player who cannot be found or is not alive has the session dropped, with no end
            // packet and no entity removal.
            if (player == null || !player.m_6084_()) {
                toRemove.add(entry.getKey());
                continue;
            }

            // Keep player frozen at the cutscene anchor
            player.m_6021_(session.anchorPos.f_82479_, session.anchorPos.f_82480_, session.anchorPos.f_82481_);
            player.m_20256_(Vec3.f_82478_);

            // While the choice screen is open the player is still held in place, but neither
            // counter advances, so the timeline waits for handlePlayerChoice.
            if (session.waitingForChoice) continue;

            if (!session.inHomelander) {
                // Phases fire on exact counts, each once: close-up at 100, family spawn at 240,
                // baby close-up at 340, choice screen at 400. At 20 ticks a second these fall at
                // 5, 12, 17 and 20 seconds.
                session.ticks++;

                if (session.ticks == 100) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.PHASE_MOSQUITO_CLOSEUP, session.fatherId));
                }

                if (session.ticks == 240) {
                    // Spawn family anchored around the cutscene position
                    ServerLevel level = player.m_284548_();
                    double yawRad = Math.toRadians(session.anchorYaw);
                    double dirX = -Math.sin(yawRad);
                    double dirZ = Math.cos(yawRad);
                    double perpX = -dirZ;
                    double perpZ = dirX;

                    // Wife — left, facing the player
                    double wx = session.anchorPos.f_82479_ + dirX * 2.6 - perpX * 0.45;
                    double wz = session.anchorPos.f_82481_ + dirZ * 2.6 - perpZ * 0.45;
                    int bwx = Mth.m_14107_(wx);
                    int bwz = Mth.m_14107_(wz);
                    double wy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bwx, bwz);
                    // Face toward the player's starting position
                    double wdx = session.anchorPos.f_82479_ - wx;
                    double wdz = session.anchorPos.f_82481_ - wz;
                    // For the wife at yaw 0, dx is -0.45 and dz is -2.6, so atan2(0.45, -2.6) is
                    // about 170.2 degrees. That turns her back toward the anchor.
                    float wifeYaw = (float) Math.toDegrees(Math.atan2(-wdx, wdz));
                    SivriSinekEntity wife = ModEntities.SIVRISINEK.get().m_20615_(level);
                    if (wife != null) {
                        wife.setVariant(1);
                        wife.setInCutscene(true);
                        wife.m_21557_(true);
                        wife.m_20242_(false);
                        wife.m_6853_(true);
                        wife.m_7678_(wx, wy, wz, wifeYaw, 0.0f);
                        wife.m_146922_(wifeYaw); wife.f_20883_ = wifeYaw; wife.f_20885_ = wifeYaw; wife.f_19859_ = wifeYaw; wife.f_20884_ = wifeYaw; wife.f_20886_ = wifeYaw;
                        wife.m_6518_(level, level.m_6436_(new BlockPos(bwx, (int)wy, bwz)), MobSpawnType.EVENT, null, null);
                        level.m_7967_(wife);
                        session.wifeId = wife.m_19879_();
                    }

                    // Son — right, facing the player
                    double sx = session.anchorPos.f_82479_ + dirX * 2.6 + perpX * 0.45;
                    double sz = session.anchorPos.f_82481_ + dirZ * 2.6 + perpZ * 0.45;
                    int bsx = Mth.m_14107_(sx);
                    int bsz = Mth.m_14107_(sz);
                    double sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bsx, bsz);
                    // Face toward the player's starting position
                    double sdx = session.anchorPos.f_82479_ - sx;
                    double sdz = session.anchorPos.f_82481_ - sz;
                    float sonYaw = (float) Math.toDegrees(Math.atan2(-sdx, sdz));
                    SivriSinekEntity son = ModEntities.SIVRISINEK.get().m_20615_(level);
                    if (son != null) {
                        son.setVariant(2);
                        son.setInCutscene(true);
                        son.m_21557_(true);
                        son.m_20242_(false);
                        son.m_6853_(true);
                        son.m_7678_(sx, sy, sz, sonYaw, 0.0f);
                        son.m_146922_(sonYaw); son.f_20883_ = sonYaw; son.f_20885_ = sonYaw; son.f_19859_ = sonYaw; son.f_20884_ = sonYaw; son.f_20886_ = sonYaw;
                        son.m_6518_(level, level.m_6436_(new BlockPos(bsx, (int)sy, bsz)), MobSpawnType.EVENT, null, null);
                        level.m_7967_(son);
                        session.sonId = son.m_19879_();
                    }

                    // Sent even if a spawn returned null, in which case that id is -1.
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.PHASE_FAMILY_GROUND, session.wifeId, session.sonId));
                }

                if (session.ticks == 340) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.PHASE_BABY_CLOSEUP, -1, session.sonId));
                }

                if (session.ticks == 400) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.OPEN_CHOICE_GUI));
                    // From here the first timeline stops advancing until a choice arrives.
                    session.waitingForChoice = true;
                }
            } else {
                // Second timeline: giant face at 100, over-the-shoulder view at 280, player face
                // at 340, blackout at 400, then teardown once the count reaches 600.
                session.homelanderTicks++;
                if (session.homelanderTicks == 100) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.HOMELANDER_GIANT_FACE, session.giantId));
                }
                if (session.homelanderTicks == 280) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.HOMELANDER_OVER_SHOULDER, session.giantId));
                }
                if (session.homelanderTicks == 340) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.HOMELANDER_PLAYER_FACE, session.giantId));
                }
                if (session.homelanderTicks == 400) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.HOMELANDER_SCREAM_BLACKOUT));
                }
                // Teardown runs only once, because the session is queued for removal in this same
                // tick.
                if (session.homelanderTicks >= 600) {
                    // Remove giant
                    ServerLevel level = player.m_284548_();
                    if (session.giantId != -1) {
                        Entity giant = level.m_6815_(session.giantId);
                        if (giant != null) giant.m_146870_();
                    }
                    
                    // Teleport player to their respawn point
                    BlockPos respawnPos = player.m_8961_();
                    ServerLevel targetLevel = player.f_8924_.m_129880_(player.m_8963_());
                    if (respawnPos == null || targetLevel == null) {
                        respawnPos = level.m_220360_();
                        targetLevel = level;
                    }
                    // Lands at the block centre, 0.1 above its base, keeping the current yaw and
                    // setting the pitch to 0.
                    player.m_8999_(targetLevel, respawnPos.m_123341_() + 0.5, respawnPos.m_123342_() + 0.1, respawnPos.m_123343_() + 0.5, player.m_146908_(), 0.0f);
                    
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new MosquitoCutscenePacket(MosquitoCutscenePacket.Action.END_CUTSCENE));
                    toRemove.add(entry.getKey());
                }
            }
        }

        for (UUID id : toRemove) {
            activeSessions.remove(id);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the session on logout without sending packets or removing entities it spawned.
        activeSessions.remove(event.getEntity().m_20148_());
    }
}
