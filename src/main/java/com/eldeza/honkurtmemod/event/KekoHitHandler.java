package com.eldeza.honkurtmemod.event;

import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.network.CutsceneCameraPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Müzik süresince (350 tick): oyuncuyu kilitle, kamera fazlarını gönder,
 * korumalar saldırganlara saldırsın. Süre dolunca cutscene biter.
 */
@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class KekoHitHandler {

    private static int cutsceneTimer = 0;
    /** ~17.5 sn — müzik süresi. */
    private static final int MUSIC_DURATION_TICKS = 350;
    /** 4 kamera fazı: bölüm başlangıcına göre. */
    private static final int CAMERA_PHASE_DURATION = 87; // ~4.35 sn per phase
    private static boolean timerActive = false;
    private static int currentPhase = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // The shared cutscene flag is the only source of truth. When it clears, local state
        // resets, so the next cutscene starts again from timer 0 and phase 0.
        if (!KekoEntity.globalCutsceneActive) {
            timerActive = false;
            cutsceneTimer = 0;
            currentPhase = 0;
            return;
        }

        // The first tick seen with the flag set starts a fresh run. Phase 0 is already current, so
        // no packet is sent for phase 0 from this handler.
        if (!timerActive) {
            timerActive = true;
            cutsceneTimer = 0;
            currentPhase = 0;
        }

        // Counted after the active check, so the first active tick has timer 1. The phase is timer
        // / 87, capped at 3: ticks 87, 174 and 261 switch to phases 1, 2 and 3.
        cutsceneTimer++;

        // Süresince oyuncuyu kilitle + hareket bloğu
        if (KekoEntity.cutscenePlayerUUID != null && KekoEntity.cutscenePlayerPos != null) {
            // The player's level is not stored, so every level is searched by UUID. The player is
            // in at most one of them.
            for (ServerLevel level : event.getServer().m_129785_()) {
                Player p = level.m_46003_(KekoEntity.cutscenePlayerUUID);
                if (p instanceof ServerPlayer sp) {
                    Vec3 locked = KekoEntity.cutscenePlayerPos;
                    // Only X/Z are checked against the lock, and Y is kept as it is. The player
                    // may fall, but is snapped back only after drifting more than 0.2 blocks (0.2
                    // squared is 0.04), which avoids teleporting every tick.
                    if (sp.m_20275_(locked.f_82479_, sp.m_20186_(), locked.f_82481_) > 0.04) {
                        sp.m_6021_(locked.f_82479_, sp.m_20186_(), locked.f_82481_);
                    }
                    sp.m_20334_(0, Math.min(0, sp.m_20184_().f_82480_), 0); // yatay hız sıfır, dikeyde yalnız aşağı iniş kalır
                }
            }
        }

        // Kamera fazı güncellemesi
        int newPhase = Math.min(cutsceneTimer / CAMERA_PHASE_DURATION, 3);
        // A packet goes out only when the phase changes, so the client gets at most three switches
        // per run and is not flooded every tick.
        if (newPhase != currentPhase) {
            currentPhase = newPhase;
            if (KekoEntity.cutscenePlayerUUID != null) {
                for (ServerLevel level : event.getServer().m_129785_()) {
                    Player p = level.m_46003_(KekoEntity.cutscenePlayerUUID);
                    if (p instanceof ServerPlayer sp) {
                        ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            new CutsceneCameraPacket(currentPhase)
                        );
                    }
                }
            }
        }

        // On timeout, the cutscene is ended once, with the level the player is in (so END reaches
        // them; the overworld if they are in none), and local state is reset together. If the flag
        // stays set afterwards, the next tick starts a new 350-tick run.
        if (cutsceneTimer >= MUSIC_DURATION_TICKS) {
            ServerPlayer sp = KekoEntity.cutscenePlayerUUID == null ? null : event.getServer().m_6846_().m_11259_(KekoEntity.cutscenePlayerUUID);
            KekoEntity.endCutscene(sp != null ? sp.m_284548_() : event.getServer().m_129783_());
            timerActive = false;
            cutsceneTimer = 0;
            currentPhase = 0;
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cutscene süresince oyuncuya hit yoksay
        if (KekoEntity.globalCutsceneActive && KekoEntity.cutscenePlayerUUID != null) {
            // Every attack on the cutscene player is cancelled while the cutscene runs, whatever
            // the source. The guard reaction below is then skipped.
            if (event.getEntity().m_20148_().equals(KekoEntity.cutscenePlayerUUID)) {
                event.setCanceled(true);
                return;
            }
        }
        // Hired Keko varlığında bodyguard davranışı
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer hurtPlayer)) return;
        Entity sourceEntity = event.getSource().m_7639_();
        // Ignores attacks with no living source, self-damage and sources that are no longer alive.
        if (!(sourceEntity instanceof LivingEntity attacker) || attacker == hurtPlayer || !attacker.m_6084_()) return;
        // A player's own hired Keko hitting that player does not turn the other guards against it.
        if (attacker instanceof KekoEntity k && k.isHired() && hurtPlayer.m_20148_().equals(k.getOwnerUUID())) return;

        ServerLevel level = hurtPlayer.m_284548_();
        // Every living Keko hired by this player within 48 blocks of the player's box targets the
        // attacker. If there are none, nothing happens.
        List<KekoEntity> bodyguards = level.m_6443_(KekoEntity.class,
                hurtPlayer.m_20191_().m_82400_(48),
                k -> k.m_6084_() && k.isHired() && hurtPlayer.m_20148_().equals(k.getOwnerUUID()));
        for (KekoEntity guard : bodyguards) guard.m_6710_(attacker);
    }
}
