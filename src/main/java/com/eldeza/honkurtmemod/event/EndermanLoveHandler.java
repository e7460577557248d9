package com.eldeza.honkurtmemod.event;

import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.network.CutscenePacket;
import com.eldeza.honkurtmemod.network.ModNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.EnderManAngerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Enderman aşkı: an Enderman that a player looks at falls in love instead of getting angry. The
 * player is locked in place while the client plays the love scene; the camera phases and the end
 * are sent on a timer, as KekoHitHandler does for the Keko scene.
 */
@Mod.EventBusSubscriber(modid = "honkurtmemod")
public class EndermanLoveHandler {

    /** True from START_ENDERMAN_LOVE to END_ENDERMAN_LOVE; Kekos take no damage meanwhile. */
    public static boolean endermanLoveActive = false;

    /**
     * Three camera phases of 100 ticks each.
     */
    private static final int SCENE_DURATION_TICKS = 300;
    /** Three camera shots: 0 Enderman close-up, 1 player close-up, 2 side two-shot. */
    private static final int CAMERA_PHASE_DURATION = 100;

    /** Endermen that already had their scene stay calm, so a player left staring at one is not locked again at once. */
    private static final Set<UUID> lovedEndermen = new HashSet<>();
    /**
     * Static fields, so only one scene can run across the whole server at a time.
     */
    private static UUID lovePlayerUUID = null;
    private static Vec3 lovePlayerPos = null;
    private static EnderMan loveEnderman = null;
    private static int sceneTimer = 0;
    private static int currentPhase = 0;

    @SubscribeEvent
    public static void onEndermanAnger(EnderManAngerEvent event) {
        // Cancelled before any check, so no Enderman ever gets angry, even when no scene can
        // start.
        event.setCanceled(true);
        // Each cutscene blocks the other.
        if (endermanLoveActive || KekoEntity.globalCutsceneActive) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        EnderMan enderman = event.getEntity();
        // The event comes for every player near an Enderman, staring or not: only a real stare (the
        // view against the direction to its eyes, and a clear line of sight) starts the scene.
        Vec3 toEyes = new Vec3(enderman.m_20185_() - player.m_20185_(), enderman.m_20188_() - player.m_20188_(), enderman.m_20189_() - player.m_20189_());
        // The allowed gap shrinks with distance: at 5 blocks the dot product must exceed 0.995, at
        // 1 block 0.975.
        if (player.m_20252_(1.0F).m_82541_().m_82526_(toEyes.m_82541_()) <= 1.0 - 0.025 / toEyes.m_82553_() || !player.m_142582_(enderman)) return;
        // add fails for a known UUID. This class never clears the set, so each Enderman gets one
        // scene.
        if (!lovedEndermen.add(enderman.m_20148_())) return;
        endermanLoveActive = true;
        lovePlayerUUID = player.m_20148_();
        // Fixed at the start; the player is pulled back to it every tick.
        lovePlayerPos = player.m_20182_();
        loveEnderman = enderman;
        sceneTimer = 0;
        currentPhase = 0;

        // Same angle convention as the Keko scene: x as cos and z as sin.
        float angleRad = (float) Math.atan2(enderman.m_20189_() - player.m_20189_(), enderman.m_20185_() - player.m_20185_());
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new CutscenePacket(CutscenePacket.Action.START_ENDERMAN_LOVE, player.m_20183_(), 0, enderman.m_19879_(), angleRad));
        enderman.m_6710_(null);
        enderman.m_21573_().m_26573_();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END || !endermanLoveActive) return;

        ServerPlayer player = event.getServer().m_6846_().m_11259_(lovePlayerUUID);
        // The scene ends early when the player leaves or dies, or the Enderman is gone.
        if (player == null || !player.m_6084_() || loveEnderman == null || !loveEnderman.m_6084_()) {
            // With a null player nothing is sent, but the state is still reset.
            endScene(player);
            return;
        }

        sceneTimer++;

        // 0.04 is 0.2 blocks squared. Only X and Z are held; Y stays free.
        if (player.m_20275_(lovePlayerPos.f_82479_, player.m_20186_(), lovePlayerPos.f_82481_) > 0.04) {
            player.m_6021_(lovePlayerPos.f_82479_, player.m_20186_(), lovePlayerPos.f_82481_);
        }
        // Horizontal speed is zeroed and upward speed dropped; falling speed is kept.
        player.m_20334_(0, Math.min(0, player.m_20184_().f_82480_), 0);

        // The Enderman stands still and keeps facing the player.
        loveEnderman.m_6710_(null);
        loveEnderman.m_21573_().m_26573_();
        loveEnderman.m_20334_(0, loveEnderman.m_20184_().f_82480_, 0);
        loveEnderman.m_21563_().m_24960_(player, 30f, 30f);

        // Phase 1 begins at tick 100 and phase 2 at tick 200. It is capped at 2, so tick 300 sends
        // no fourth change.
        int newPhase = Math.min(sceneTimer / CAMERA_PHASE_DURATION, 2);
        if (newPhase != currentPhase) {
            currentPhase = newPhase;
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new CutscenePacket(CutscenePacket.Action.ENDERMAN_CAMERA_CHANGE, player.m_20183_(), currentPhase));
        }

        // Ends on the 300th counted tick.
        if (sceneTimer >= SCENE_DURATION_TICKS) {
            endScene(player);
        }
    }

    /**
     * Clears everything so a new scene can start. lovedEndermen is kept.
     */
    private static void endScene(ServerPlayer player) {
        if (player != null) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new CutscenePacket(CutscenePacket.Action.END_ENDERMAN_LOVE, player.m_20183_()));
        }
        endermanLoveActive = false;
        lovePlayerUUID = null;
        lovePlayerPos = null;
        loveEnderman = null;
        sceneTimer = 0;
        currentPhase = 0;
    }
}
