/*
 * Drives the client-side presentation of the mod's quests and boss fights: looping boss tracks,
 * scripted intro cutscenes, dream-dimension fog and overlays, the Vergi countdown, the brown
 * splotch wipe and the X interaction prompt. Public static start and stop methods flip flags, set
 * tick counters and swap the tracked sound instances, and the Forge event handlers below all read
 * that shared static state. The end-of-tick handler counts cutscene timers down, fires their timed
 * chat lines and effects, and restarts or ends the music loops, while the overlay, fog, camera,
 * hand and mouse handlers draw or block input according to the same flags. The overlay render also
 * ray-tests nearby NPCs and stores the closest one, which the key handler then sends to the server
 * when X is pressed.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.entity.ArabBossEntity;
import com.eldeza.honkurtmemod.entity.BuzzvillagerBossEntity;
import com.eldeza.honkurtmemod.entity.DayiEntity;
import com.eldeza.honkurtmemod.entity.DuckBossEntity;
import com.eldeza.honkurtmemod.entity.EntityDumbBossEntity;
import com.eldeza.honkurtmemod.entity.GigaToeBossEntity;
import com.eldeza.honkurtmemod.entity.GucluKoyluEntity;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.entity.Koylu21Entity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.entity.VergiNpcEntity;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.NoobInteractPacket;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge client event bus for the honkurtmemod mod id; every member is static, so
 * all handlers and all callers share one copy of each flag, counter and sound instance.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "honkurtmemod", value = Dist.CLIENT)
public class NoobQuestClientHandler {

    // ====== PUBLIC STATIC ORIGINS ======
    public static int footOriginX = 0;
    public static int footOriginZ = 0;

    // ====== FART WIPE ANIMATION STATE ======
    private static boolean fartEffectActive = false;
    /**
     * Phase 0 with fartEffectActive set means the splotches are on screen waiting for X; phase 1
     * raises the black cover, phase 2 lowers it, and reaching 0 again ends the wipe.
     */
    private static int wipePhase = 0; // 0: none, 1: blackening/wiping, 2: fading out
    /**
     * Advanced by real elapsed time in the overlay render, not by ticks, and passed through
     * smoothstep before it becomes the black overlay's alpha.
     */
    private static float wipeBlackAlpha = 0f; // 0.0 to 1.0
    /**
     * Nanosecond time of the last overlay render, used to derive the frame delta; the value 0
     * means no frame yet and makes the render use a fixed delta of 0.016 seconds.
     */
    private static long lastRenderNano = 0;

    /**
     * Resets the wipe to phase 0 with no black cover and restamps the timer, so the first delta
     * after activation measures from now rather than from an old frame.
     */
    public static void activateFartEffect() {
        fartEffectActive = true;
        wipePhase = 0;
        wipeBlackAlpha = 0f;
        lastRenderNano = System.nanoTime();
    }

    public static void deactivateFartEffect() {
        // Only starts the wipe while the splotches are still showing and no wipe is running, so
        // extra X presses during phases 1 and 2 change nothing.
        if (fartEffectActive && wipePhase == 0) {
            wipePhase = 1; // Start fading to black
            lastRenderNano = System.nanoTime();
        }
    }

    // ====== DYNAMIC MELODIES (BOSS MUSIC) ======
    private static boolean bossMusicPlaying = false;
    /**
     * Tracked separately from bossMusicPlaying: the flag says the loop should run, and this
     * instance is what the tick handler checks and replaces when the track ends.
     */
    private static SoundInstance currentBossMusic = null;

    public static void startBossMusic() {
        // Stopping first ends any earlier instance, so repeated calls never layer two copies of
        // the track.
        stopBossMusic();
        bossMusicPlaying = true;
        Minecraft mc = Minecraft.m_91087_();
        currentBossMusic = SimpleSoundInstance.m_119755_(ModSounds.BOSS_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentBossMusic);
    }

    public static void stopBossMusic() {
        bossMusicPlaying = false;
        Minecraft mc = Minecraft.m_91087_();
        // The tracked instance is stopped directly, then the later call stops the sound by its id
        // with no category given, which also ends any other playing instance of the same track.
        if (currentBossMusic != null) {
            mc.m_91106_().m_120399_(currentBossMusic);
            currentBossMusic = null;
        }
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "boss_music"), null);
    }

    // ====== HORROR COUNTDOWN (VERGİ MANGA GIRME SAHNESI) ======
    private static boolean vergiHorrorActive = false;
    /**
     * Counts down once per client tick from 100; the overlay turns it into the displayed digit,
     * and reaching 0 leaves vergiHorrorActive set, so the dark screen stays until
     * stopVergiHorrorCountdown runs.
     */
    private static int vergiCountdownTicks = 0;
    private static SoundInstance currentHorrorMusic = null;
    /**
     * Shared by the run prompt and the Vergi countdown to pick fresh shake offsets every frame.
     */
    private static final Random JITTER_RAND = new Random();

    /**
     * Calls the stop method first so the counter and the horror track restart cleanly from 100
     * ticks even if a countdown was already running.
     */
    public static void startVergiHorrorCountdown() {
        stopVergiHorrorCountdown();
        vergiHorrorActive = true;
        vergiCountdownTicks = 100; // 5 seconds * 20 ticks
        Minecraft mc = Minecraft.m_91087_();
        currentHorrorMusic = SimpleSoundInstance.m_119755_(ModSounds.HORROR_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentHorrorMusic);
    }

    public static void stopVergiHorrorCountdown() {
        vergiHorrorActive = false;
        vergiCountdownTicks = 0;
        Minecraft mc = Minecraft.m_91087_();
        if (currentHorrorMusic != null) {
            mc.m_91106_().m_120399_(currentHorrorMusic);
            currentHorrorMusic = null;
        }
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "horror_music"), null);
    }

    // ====== DOLUNAY_AGLATAN MüZIGI — Dolunay Gecesi ======
    private static SoundInstance currentDolunayMusic = null;
    private static SoundInstance currentScreamsSound = null;

    public static void startDolunayMusic() {
        stopDolunayMusic();
        Minecraft mc = Minecraft.m_91087_();
        currentDolunayMusic = SimpleSoundInstance.m_119755_(ModSounds.DOLUNAY_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentDolunayMusic);
    }

    public static void stopDolunayMusic() {
        Minecraft mc = Minecraft.m_91087_();
        if (currentDolunayMusic != null) {
            mc.m_91106_().m_120399_(currentDolunayMusic);
            currentDolunayMusic = null;
        }
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "dolunay_music"), null);
    }

    /**
     * Ends the Dolunay track before the screams start, and stops any previous screams instance so
     * only one copy plays at a time.
     */
    public static void playScreamsSound() {
        stopDolunayMusic();
        Minecraft mc = Minecraft.m_91087_();
        if (currentScreamsSound != null)
            mc.m_91106_().m_120399_(currentScreamsSound);
        currentScreamsSound = SimpleSoundInstance.m_119755_(ModSounds.SCREAMS_SOUND.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentScreamsSound);
    }

    // ====== ARAB BOSSIUN INTRO FRAGMANI ======
    private static boolean arabIntroActive = false;
    /**
     * Counted down by the tick handler from 100; at 0 the intro flag clears while the Arab track
     * keeps playing until stopArabMusic runs.
     */
    private static int arabIntroTicks = 0;
    /**
     * Entity id the intro camera frames; -1 means no boss, which skips the camera branch.
     */
    private static int arabBossEntityId = -1;
    private static SoundInstance currentArabMusic = null;

    /**
     * Sets a 100 tick intro, records the boss id for the camera, and starts the Arab track; while
     * the flag is set the hand, most overlays and the camera are taken over by the other handlers.
     */
    public static void startArabIntro(int entityId) {
        arabIntroActive = true;
        arabIntroTicks = 100; // 5 seconds
        arabBossEntityId = entityId;
        Minecraft mc = Minecraft.m_91087_();
        currentArabMusic = SimpleSoundInstance.m_119755_(ModSounds.ARAB_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentArabMusic);
    }

    /**
     * Clears the intro flag, counter and boss id together with the tracked Arab music instance.
     */
    public static void stopArabMusic() {
        arabIntroActive = false;
        arabIntroTicks = 0;
        arabBossEntityId = -1;
        Minecraft mc = Minecraft.m_91087_();
        if (currentArabMusic != null) {
            mc.m_91106_().m_120399_(currentArabMusic);
            currentArabMusic = null;
        }
    }

    // ====== ENTITY DUMB CUTSCENES ======
    private static boolean dumbIntroActive = false;
    /**
     * Timeline counted down from 160: the second chat line at 110, the third at 60, the head spin
     * and side camera from 35, the fart and knockback at 25, and boss music at 0.
     */
    private static int dumbIntroTicks = 0;
    private static int dumbBossEntityId = -1;
    /**
     * Guards the fart burst so it fires once even if the counter passes 25 more than once.
     */
    private static boolean dumbFartTriggered = false;

    public static void startEntityDumbIntro(int entityId) {
        // Clears any earlier Dumb cutscene first so its counter, id and fart guard start fresh.
        stopEntityDumbCutscene();
        dumbIntroActive = true;
        dumbIntroTicks = 160; // 8 seconds
        dumbBossEntityId = entityId;
        dumbFartTriggered = false;

        // Print Aşama 1 to Player's Local Chat
        Minecraft mc = Minecraft.m_91087_();
        // The first stage line goes to chat right away; the tick handler prints the later stages
        // when the counter reaches 110 and 60.
        if (mc.f_91074_ != null) {
            // Builds the chat line as a purple bracket, the pink name, a closing bracket and the
            // translated stage text, each with its own color.
            mc.f_91074_.m_213846_(Component.m_237113_("<")
                    .m_130938_(s -> s.m_178520_(0xAA00AA))
                    .m_7220_(Component.m_237113_("Entity Dumb").m_130938_(s -> s.m_178520_(0xFF55FF)))
                    .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xAA00AA)))
                    .m_7220_(Component.m_237115_("chat.honkurtmemod.dumb_intro_1").m_130938_(s -> s.m_178520_(0xFFFFAA))));
        }
    }

    public static void stopEntityDumbCutscene() {
        dumbIntroActive = false;
        dumbIntroTicks = 0;
        dumbBossEntityId = -1;
        dumbFartTriggered = false;
    }

    /**
     * Returns the staged head-spin progress of the given boss.
     * Ramps from 0 to 1 between ticks 35 and 25, then stays at 1.
     */
    public static float getDumbSpinProgress(int entityId) {
        // Only the boss whose id is playing the Dumb intro gets a nonzero value; any other entity,
        // or no active intro, reads 0.
        if (dumbIntroActive && dumbBossEntityId == entityId) {
            if (dumbIntroTicks <= 35) {
                if (dumbIntroTicks > 25) {
                    // For example, at 30 ticks left the progress is (35 - 30) / 10 = 0.5, and at
                    // 26 it is 0.9.
                    return (35 - dumbIntroTicks) / 10.0f;
                }
                return 1.0f;
            }
        }
        return 0.0f;
    }

    /**
     * Maps the numeric dialogue type to a screen: 2 to 5 open the Vergi screen at stages 0 to 3,
     * 30 opens the dream screen with both arguments 0 and ignores the entity id, and an unmatched
     * type opens nothing.
     */
    public static void openDialogue(int type, int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        switch (type) {
            case 0 -> mc.m_91152_(new NoobDialogueScreen(entityId));
            case 1 -> mc.m_91152_(new GucluKoyluDialogueScreen(entityId));
            case 2 -> mc.m_91152_(new VergiDialogueScreen(0, entityId));
            case 3 -> mc.m_91152_(new VergiDialogueScreen(1, entityId));
            case 4 -> mc.m_91152_(new VergiDialogueScreen(2, entityId));
            case 5 -> mc.m_91152_(new VergiDialogueScreen(3, entityId));
            case 6 -> mc.m_91152_(new Koylu21DialogueScreen(entityId));
            case 30 -> mc.m_91152_(new DreamDialogueScreen(0, 0));
            case 32 -> mc.m_91152_(new DreamDialogueScreen(1, entityId));
            case 50 -> mc.m_91152_(new StinkyFeetDialogueScreen(entityId));
        }
    }

    // ====== INTERACTION STATE ======
    private static Entity lookedAtNPC = null;

    // ====== BROWN SPLOTCH LAYOUT ======
    // Screen-relative rectangles (x1, y1, x2, y2).
    private static final float[][] BROWN_BLOTCHES = new float[][]{
            // Top-left block
            {0.02f, 0.03f, 0.38f, 0.34f},
            // Top-center-right block
            {0.32f, 0.00f, 0.74f, 0.28f},
            // Top-right corner block
            {0.65f, 0.05f, 0.98f, 0.42f},

            // Mid-left block
            {0.00f, 0.28f, 0.30f, 0.68f},
            // Center-left big block
            {0.22f, 0.20f, 0.62f, 0.56f},
            // Center-right big block
            {0.54f, 0.25f, 0.92f, 0.64f},

            // Bottom-left block
            {0.05f, 0.58f, 0.44f, 0.95f},
            // Bottom-center block
            {0.38f, 0.50f, 0.78f, 0.88f},
            // Bottom-right corner block
            {0.68f, 0.55f, 1.00f, 0.98f},

            // Small inner variations for texture
            {0.12f, 0.12f, 0.48f, 0.44f},
            {0.46f, 0.35f, 0.84f, 0.72f},
            {0.18f, 0.68f, 0.60f, 1.00f},
            {0.08f, 0.40f, 0.26f, 0.58f},
            {0.72f, 0.14f, 0.94f, 0.32f}
    };

    /**
     * Indexed by splotch number modulo its length; both this table and BROWN_BLOTCHES hold 14
     * entries, so each splotch gets its own color.
     */
    private static final int[] BROWN_PALETTE = new int[]{
            0x4A2E14, // dark cocoa
            0x6B4423, // rich brown
            0x8B5A2B, // chestnut
            0xA0723C, // sienna
            0x5C3A18, // deep brown
            0x9C7A44, // dark goldenrod
            0x734B22, // cinnamon
            0xB08850, // carrot brown
            0x3E250E, // ink brown
            0x855E32, // tan brown
            0x633E1B, // olive wood
            0x966F38, // light sienna
            0x523315, // espresso
            0xA88048  // dull orange brown
    };

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so every counter here moves once per client tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        Minecraft mc = Minecraft.m_91087_();

        // All timers and loops need a loaded world and player; otherwise the else branch below
        // tears everything down.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            // On death or while the death screen is open, the boss and Giga loops stop and the
            // Dumb, Giga and Arab cutscenes end, so respawning does not resume them.
            if (mc.f_91074_ != null && (!mc.f_91074_.m_6084_() || mc.f_91080_ instanceof DeathScreen)) {
                if (bossMusicPlaying) stopBossMusic();
                if (gigaMusicPlaying) stopGigaMusic();
                if (dumbIntroActive) stopEntityDumbCutscene();
                if (gigaIntroActive) stopGigaIntro();
                if (arabIntroActive) stopArabMusic();
            }

            // Check high-performance timer for checking bosses nearby
            if (bossMusicPlaying) {
                if (mc.f_91074_ != null && mc.f_91074_.m_6084_()) {
                    // Check if any boss is nearby way less frequently (once every 20 ticks)
                    // to prevent physical entity search lag on client side
                    boolean shouldStopMusic = false;
                    // Between checks shouldStopMusic stays false, so the loop-restart branch below
                    // still runs on every tick.
                    if (mc.f_91074_.f_19797_ % 20 == 0) {
                        shouldStopMusic = !isAnyBossAliveNearby(mc);
                    }

                    if (shouldStopMusic) {
                        stopBossMusic();
                    } else {
                        // Seamless Loop: Check if current music instance finished
                        if (currentBossMusic == null || !mc.m_91106_().m_120403_(currentBossMusic)) {
                            currentBossMusic = SimpleSoundInstance.m_119755_(ModSounds.BOSS_MUSIC.get(), 1.0f, 1.0f);
                            mc.m_91106_().m_120367_(currentBossMusic);
                        }
                    }
                } else {
                    // A dead player stops the boss loop at once without waiting for the 20 tick
                    // search.
                    stopBossMusic();
                }
            }

            // Only the intro flag is cleared at 0; the camera and cutscene overlays then release,
            // while the Arab track is left running.
            if (arabIntroActive && arabIntroTicks > 0) {
                arabIntroTicks--;
                if (arabIntroTicks <= 0) {
                    arabIntroActive = false;
                }
            }

            // --- Dumb Sequence Frame Processor ---
            if (dumbIntroActive && dumbIntroTicks > 0) {
                // Decrementing first means the checks below see the new value, so the first tick
                // after start compares against 159.
                dumbIntroTicks--;

                // Text dialog sync
                if (dumbIntroTicks == 110 && mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("<")
                            .m_130938_(s -> s.m_178520_(0xAA00AA))
                            .m_7220_(Component.m_237113_("Entity Dumb").m_130938_(s -> s.m_178520_(0xFF55FF)))
                            .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xAA00AA)))
                            .m_7220_(Component.m_237115_("chat.honkurtmemod.dumb_intro_2").m_130938_(s -> s.m_178520_(0xFF8888))));
                }
                if (dumbIntroTicks == 60 && mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("<")
                            .m_130938_(s -> s.m_178520_(0xAA00AA))
                            .m_7220_(Component.m_237113_("Entity Dumb").m_130938_(s -> s.m_178520_(0xFF55FF)))
                            .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0xAA00AA)))
                            .m_7220_(Component.m_237115_("chat.honkurtmemod.dumb_intro_3").m_130938_(s -> s.m_178520_(0xFF2222))));
                }

                // Trigger fart at tick 25
                if (dumbIntroTicks == 25 && !dumbFartTriggered) {
                    dumbFartTriggered = true;
                    LocalPlayer p = mc.f_91074_;
                    Entity dumb = mc.f_91073_.m_6815_(dumbBossEntityId);
                    if (p != null && dumb != null) {
                        // Play fart sound
                        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FART_SOUND.get(), 1.0f, 1.0f));
                        // Spawn brown block particle clouds at site
                        for (int i = 0; i < 40; i++) {
                            // Forty block particles spread up to 0.75 blocks each way horizontally
                            // and 0.5 vertically around a point 0.8 above the boss's feet, each
                            // with an upward speed of 0.25 and a small random sideways drift.
                            mc.f_91073_.m_7106_(
                                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50502_.m_49966_()),
                                    dumb.m_20185_() + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.5,
                                    dumb.m_20186_() + 0.8 + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.0,
                                    dumb.m_20189_() + (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 1.5,
                                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.4,
                                    0.25,
                                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.4
                            );
                        }
                        // Launch the player away from the boss
                        double dx = p.m_20185_() - dumb.m_20185_();
                        double dz = p.m_20189_() - dumb.m_20189_();
                        // The 0.1 floor avoids dividing by zero when the player stands right on
                        // the boss; for example dx = 3 and dz = 4 give dist 5 and a push of (1.08,
                        // 0.55, 1.44).
                        double dist = Math.max(0.1, Math.hypot(dx, dz));
                        p.m_20334_(dx / dist * 1.8, 0.55, dz / dist * 1.8);
                        p.f_19812_ = true;
                    }
                }

                // The boss loop only starts once the cutscene finishes, after which the
                // every-20-tick search keeps or stops it.
                if (dumbIntroTicks <= 0) {
                    dumbIntroActive = false;
                    startBossMusic();
                } else {
                    // Lock movement during cinematic
                    if (mc.f_91074_ != null) {
                        // Horizontal velocity is zeroed but the vertical part is kept so gravity
                        // still applies; the key mappings are forced up every tick so held keys
                        // cannot move the player during the scene.
                        mc.f_91074_.m_20334_(0.0, mc.f_91074_.m_20184_().f_82480_, 0.0);
                        mc.f_91066_.f_92085_.m_7249_(false);
                        mc.f_91066_.f_92087_.m_7249_(false);
                        mc.f_91066_.f_92086_.m_7249_(false);
                        mc.f_91066_.f_92088_.m_7249_(false);
                        mc.f_91066_.f_92089_.m_7249_(false);
                        mc.f_91066_.f_92091_.m_7249_(false);
                        mc.f_91066_.f_92090_.m_7249_(false);
                    }
                    // The boss is held still until the head spin starts at 35 ticks left; after
                    // that the tick handler no longer overrides its motion.
                    if (mc.f_91073_ != null && dumbBossEntityId != -1) {
                        Entity dumb = mc.f_91073_.m_6815_(dumbBossEntityId);
                        if (dumb != null) {
                            // Stand still until the head spin starts at tick 35
                            if (dumbIntroTicks > 35) {
                                dumb.m_20334_(0.0, 0.0, 0.0);
                            }
                        }
                    }
                }
            }

            // --- Giga Chad Intro Sequence Frame Processor ---
            if (gigaIntroActive && gigaIntroTicks > 0) {
                // Timeline counted down from 140: the first line prints when the intro starts, the
                // second at 70, and the Giga track starts at 0.
                gigaIntroTicks--;

                // Text dialog sync
                if (gigaIntroTicks == 70 && mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("<")
                            .m_130938_(s -> s.m_178520_(0x888888))
                            .m_7220_(Component.m_237113_("Giga Chad").m_130938_(s -> s.m_178520_(0xAAAAAA)))
                            .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0x888888)))
                            .m_7220_(Component.m_237115_("chat.honkurtmemod.giga_intro_2").m_130938_(s -> s.m_178520_(0xCCCCCC))));
                }

                if (gigaIntroTicks <= 0) {
                    gigaIntroActive = false;
                    startGigaMusic();
                } else {
                    // Lock movement during cinematic
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_20334_(0.0, mc.f_91074_.m_20184_().f_82480_, 0.0);
                        mc.f_91066_.f_92085_.m_7249_(false);
                        mc.f_91066_.f_92087_.m_7249_(false);
                        mc.f_91066_.f_92086_.m_7249_(false);
                        mc.f_91066_.f_92088_.m_7249_(false);
                        mc.f_91066_.f_92089_.m_7249_(false);
                        mc.f_91066_.f_92091_.m_7249_(false);
                        mc.f_91066_.f_92090_.m_7249_(false);
                    }
                    if (mc.f_91073_ != null && gigaBossEntityId != -1) {
                        Entity giga = mc.f_91073_.m_6815_(gigaBossEntityId);
                        if (giga != null) {
                            // The boss is stopped and turned to face the player every tick, so it
                            // stays in frame for the close-up camera.
                            giga.m_20334_(0.0, 0.0, 0.0);
                            // Freeze body rotation to face player perfectly (front side forward)
                            if (mc.f_91074_ != null) {
                                double dx = mc.f_91074_.m_20185_() - giga.m_20185_();
                                double dz = mc.f_91074_.m_20189_() - giga.m_20189_();
                                // Converts the horizontal offset to a Minecraft yaw; for a player
                                // straight along +Z, dx = 0 and dz = 1 give atan2 of 90 degrees,
                                // so the yaw is 0.
                                float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;

                                // The same yaw is written to every rotation field listed here,
                                // body and head included, so the rendered model cannot blend back
                                // toward an older angle.
                                giga.m_146922_(yaw);
                                giga.f_19859_ = yaw;
                                giga.m_5616_(yaw);
                                giga.m_5618_(yaw);

                                if (giga instanceof LivingEntity living) {
                                    living.f_20883_ = yaw;
                                    living.f_20884_ = yaw;
                                    living.f_20885_ = yaw;
                                    living.f_20886_ = yaw;
                                }

                                // Pitch and its stored copy are both set to 0 so the boss looks
                                // straight ahead during the close-up.
                                giga.m_146926_(0.0f);
                                giga.f_19860_ = 0.0f;
                            }
                        }
                    }
                }
            }

            // --- Giga Toe / Giga Chad Boss Music Loop/Cleanup ---
            if (gigaMusicPlaying) {
                // Same scheme as the boss loop: the Giga Toe search runs every 20 ticks, the track
                // is replaced whenever it ends, and a dead player stops it at once.
                if (mc.f_91074_ != null && mc.f_91074_.m_6084_()) {
                    boolean shouldStopMusic = false;
                    if (mc.f_91074_.f_19797_ % 20 == 0) {
                        shouldStopMusic = !isGigaToeAliveNearby(mc);
                    }

                    if (shouldStopMusic) {
                        stopGigaMusic();
                    } else {
                        if (currentGigaMusic == null || !mc.m_91106_().m_120403_(currentGigaMusic)) {
                            currentGigaMusic = SimpleSoundInstance.m_119755_(ModSounds.GIGA_MUSIC.get(), 1.0f, 1.0f);
                            mc.m_91106_().m_120367_(currentGigaMusic);
                        }
                    }
                } else {
                    stopGigaMusic();
                }
            }

            // --- Green Fade Timer ---
            if (greenFadeActive) {
                // Phase 1 adds 0.02 per tick and caps at 1, so the green cover is full after 50
                // ticks and holds there; phase 3 removes 0.04 per tick, clearing a full cover in
                // 25 ticks before the fade switches itself off.
                if (greenFadePhase == 1) {
                    greenFadeAlpha = Math.min(1.0f, greenFadeAlpha + 0.02f);
                } else if (greenFadePhase == 3) {
                    greenFadeAlpha = Math.max(0.0f, greenFadeAlpha - 0.04f);
                    if (greenFadeAlpha <= 0.0f) {
                        greenFadeActive = false;
                        greenFadePhase = 0;
                    }
                }
            }

            // Horror countdown ticks
            if (vergiHorrorActive && vergiCountdownTicks > 0) {
                // Reaching 0 only ends the digit display; the flag itself stays set.
                vergiCountdownTicks--;
            }

            // Dream pink horror countdown ticks
            if (dreamPinkHorrorActive && dreamKacCountdownTicks > 0) {
                // Drives the run prompt only; reaching 0 hides it while the pink filter and horror
                // fog remain.
                dreamKacCountdownTicks--;
            }
        } else {
            // When no world is loaded, stop all sounds and animations
            if (bossMusicPlaying) stopBossMusic();
            // With no world loaded, every running loop, countdown, cutscene and fade is ended
            // here, so nothing carries over into the next world.
            if (vergiHorrorActive) stopVergiHorrorCountdown();
            if (dreamPinkHorrorActive || dreamKissBlackScreenActive) stopAllDreamEffects();
            if (arabIntroActive) stopArabMusic();
            if (dumbIntroActive) stopEntityDumbCutscene();
            if (gigaIntroActive) stopGigaIntro();
            if (gigaMusicPlaying) stopGigaMusic();
            if (greenFadeActive) {
                greenFadeActive = false;
                greenFadeAlpha = 0.0f;
                greenFadePhase = 0;
            }
        }
    }

    // ====== DREAM DIMENSION SYSTEMS ======
    private static SoundInstance currentDreamingMusic = null;
    private static SoundInstance currentLoveBassMusic = null;
    private static SoundInstance currentKissSound = null;

    /**
     * True from startDreamPinkHorror until the kiss screen or a full stop; it switches the fog to
     * the horror colors and range and hides the X prompt.
     */
    private static boolean dreamPinkHorrorActive = false;
    /**
     * Counts down from 80 ticks and controls only the flashing run prompt.
     */
    private static int dreamKacCountdownTicks = 0;
    /**
     * While set, the overlay render draws solid black and returns before drawing anything else.
     */
    private static boolean dreamKissBlackScreenActive = false;

    // Start soothing dreaming melody
    public static void startDreamEntryMusic() {
        // Clears every dream sound and flag before starting the dreaming track, so re-entry always
        // begins from a clean state.
        stopAllDreamEffects();
        Minecraft mc = Minecraft.m_91087_();
        currentDreamingMusic = SimpleSoundInstance.m_119755_(ModSounds.DREAMING_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentDreamingMusic);
    }

    // Start the pink horror dream phase
    public static void startDreamPinkHorror() {
        Minecraft mc = Minecraft.m_91087_();
        if (currentDreamingMusic != null) {
            mc.m_91106_().m_120399_(currentDreamingMusic);
            currentDreamingMusic = null;
        }
        // Stops the dreaming track both as the tracked instance and by its id, then replaces any
        // earlier love bass instance with a new one.
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "dreaming_music"), null);

        if (currentLoveBassMusic != null) {
            mc.m_91106_().m_120399_(currentLoveBassMusic);
        }
        currentLoveBassMusic = SimpleSoundInstance.m_119755_(ModSounds.LOVE_BASS_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentLoveBassMusic);

        dreamPinkHorrorActive = true;
        // The 80 tick countdown only controls the run prompt; the horror flag set just above stays
        // on until the kiss screen or a full stop.
        dreamKacCountdownTicks = 80; // 4 seconds run countdown
        dreamKissBlackScreenActive = false;
    }

    // Trigger full black screen and play kiss sound
    public static void startDreamKissBlackScreen() {
        // Ends the love bass track and the pink horror phase, then turns on the black screen and
        // plays the kiss sound over it.
        Minecraft mc = Minecraft.m_91087_();
        if (currentLoveBassMusic != null) {
            mc.m_91106_().m_120399_(currentLoveBassMusic);
            currentLoveBassMusic = null;
        }
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "love_bass_music"), null);

        dreamPinkHorrorActive = false;
        dreamKacCountdownTicks = 0;
        dreamKissBlackScreenActive = true;

        currentKissSound = SimpleSoundInstance.m_119755_(ModSounds.KISS_SOUND.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentKissSound);
    }

    // Clean up all dream sounds and effects
    public static void stopAllDreamEffects() {
        // Ends all three dream flags and every tracked dream sound, then stops each of the three
        // ids so untracked copies end as well.
        dreamPinkHorrorActive = false;
        dreamKacCountdownTicks = 0;
        dreamKissBlackScreenActive = false;

        Minecraft mc = Minecraft.m_91087_();
        if (currentDreamingMusic != null) {
            mc.m_91106_().m_120399_(currentDreamingMusic);
            currentDreamingMusic = null;
        }
        if (currentLoveBassMusic != null) {
            mc.m_91106_().m_120399_(currentLoveBassMusic);
            currentLoveBassMusic = null;
        }
        if (currentKissSound != null) {
            mc.m_91106_().m_120399_(currentKissSound);
            currentKissSound = null;
        }

        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "dreaming_music"), null);
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "love_bass_music"), null);
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "kiss_sound"), null);
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Whenever the in-bed chat screen would open, the dream dialogue screen at stage 0 opens
        // in its place.
        if (event.getNewScreen() instanceof InBedChatScreen) {
            event.setNewScreen(new DreamDialogueScreen(0, 0));
        }
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Only the dimension path is compared, so the namespace of the dimension id plays no part
        // in the match.
        if (mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("ruya_dimension")) {
            if (dreamPinkHorrorActive) {
                // Dark magenta horror fog
                event.setRed(0.68f);
                event.setGreen(0.08f);
                event.setBlue(0.48f);
            } else {
                event.setRed(1.0f);
                event.setGreen(0.66f);
                event.setBlue(0.92f);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("ruya_dimension")) {
            if (dreamPinkHorrorActive) {
                event.setNearPlaneDistance(1.5f);
                event.setFarPlaneDistance(11.5f);
                // Cancelling makes the loader apply the fog range set on the event instead of the
                // vanilla distances; the horror phase pulls the fog close in, to 1.5 to 11.5 blocks.
                event.setCanceled(true);
            } else {
                // Outside the horror phase the fog still takes over in this dimension, with a
                // wider 28 to 82 block range.
                event.setNearPlaneDistance(28.0f);
                event.setFarPlaneDistance(82.0f);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Searches a box grown 42 blocks around the player; a living entity of one of the listed boss
     * types counts, with GucluKoylu counting only while isBoss is set.
     */
    private static boolean isAnyBossAliveNearby(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // Boss range is 42.0 blocks
        AABB box = mc.f_91074_.m_20191_().m_82400_(42.0);
        for (Entity e : mc.f_91073_.m_45933_(mc.f_91074_, box)) {
            if (e.m_6084_()) {
                if (e instanceof ArabBossEntity ||
                    e instanceof DuckBossEntity ||
                    e instanceof BuzzvillagerBossEntity ||
                    e instanceof EntityDumbBossEntity ||
                    (e instanceof GucluKoyluEntity koylu && koylu.isBoss)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same 42 block search as the general boss check, but only a living GigaToeBossEntity keeps
     * the Giga track going.
     */
    private static boolean isGigaToeAliveNearby(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        AABB box = mc.f_91074_.m_20191_().m_82400_(42.0);
        for (Entity e : mc.f_91073_.m_45933_(mc.f_91074_, box)) {
            if (e.m_6084_() && e instanceof GigaToeBossEntity) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // During a cutscene the pre handler cancels every overlay whose path lacks chat, so this
        // body hooks the chat overlay there; otherwise it runs after the hotbar, in both cases
        // once per overlay pass.
        String overlayPath = event.getOverlay().id().m_135815_();
        boolean isCutscene = dumbIntroActive || gigaIntroActive || arabIntroActive;
        if (isCutscene) {
            if (!overlayPath.contains("chat")) return;
        } else {
            // Continue to run only when rendering hotbar/foreground elements
            if (!overlayPath.equals("hotbar")) return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        Font font = mc.f_91062_;

        // --- Render Black Screen for Kiss Animation ---
        if (dreamKissBlackScreenActive) {
            // The kiss screen is pushed to depth 500 to cover everything, and the early return
            // skips all later drawing, so lookedAtNPC keeps its value from the last frame that got
            // past this point.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
            guiGraphics.m_280509_(0, 0, screenW, screenH, 0xFF000000);
            guiGraphics.m_280168_().m_85849_();
            return;
        }

        // --- Render Pinkish/Horror Background Filter ---
        String dimPath = mc.f_91073_.m_46472_().m_135782_().m_135815_();
        boolean inRuyaDim = dimPath.equals("ruya_dimension");

        if (dreamPinkHorrorActive) {
            // A translucent magenta wash over the whole screen during the pink horror phase.
            guiGraphics.m_280509_(0, 0, screenW, screenH, 0x587A0854); // Pinkish Horror translucent layer

            // Draw run prompt during countdown
            if (dreamKacCountdownTicks > 0) {
                String kacText = Component.m_237115_("hud.honkurtmemod.run").getString();
                float scale = 5.2f;

                // Flickering jumpy effect & shaking
                int shakeX = JITTER_RAND.nextInt(9) - 4;
                int shakeY = JITTER_RAND.nextInt(9) - 4;

                guiGraphics.m_280168_().m_85836_();
                // The origin is the screen center raised 18 pixels; after scaling by 5.2 the text
                // is drawn at minus half its width so it stays centered.
                guiGraphics.m_280168_().m_252880_(screenW / 2.0f + shakeX, screenH / 2.0f - 18.0f + shakeY, 0.0f);
                guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
                int w = font.m_92895_(kacText);
                guiGraphics.m_280056_(font, kacText, -w / 2, 0, 0xFFFF33B8, true);
                guiGraphics.m_280168_().m_85849_();
            }
        } else if (inRuyaDim) {
            // Light pink translucent filter everywhere in the Ruya Dimension
            guiGraphics.m_280509_(0, 0, screenW, screenH, 0x1EFF77DD);
        }

        // --- Render Intro Boss Cinematics (Subtitles) ---
        if (arabIntroActive || dumbIntroActive || gigaIntroActive) {
            // Only one subtitle shows at a time, with Arab first, then Dumb, then Giga; the Dumb
            // intro shows no subtitle once 30 or fewer ticks remain.
            String sub = null;
            int subColor = 0xFFFFFF;
            if (arabIntroActive) {
                sub = Component.m_237115_("chat.honkurtmemod.arab_intro").getString();
                subColor = 0xFFFF55;
            } else if (dumbIntroActive) {
                if (dumbIntroTicks > 110) { sub = Component.m_237115_("chat.honkurtmemod.dumb_intro_1").getString(); subColor = 0xFFAA00; }
                else if (dumbIntroTicks > 60) { sub = Component.m_237115_("chat.honkurtmemod.dumb_intro_2").getString(); subColor = 0xFF5555; }
                else if (dumbIntroTicks > 30) { sub = Component.m_237115_("chat.honkurtmemod.dumb_intro_3").getString(); subColor = 0xFF2222; }
            } else if (gigaIntroActive) {
                if (gigaIntroTicks > 70) { sub = Component.m_237115_("chat.honkurtmemod.giga_intro_1").getString(); }
                else { sub = Component.m_237115_("chat.honkurtmemod.giga_intro_2").getString(); }
                subColor = 0xCCCCCC;
            }
            if (sub != null) {
                // The width is multiplied by the same scale as the text so the centering matches
                // the scaled size, and the line sits 30 pixels above the bottom edge.
                float textScale = (dumbIntroActive || gigaIntroActive) ? 1.75f : 1.3f;
                int textW = (int) (font.m_92895_(sub) * textScale);
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_((screenW - textW) / 2.0f, screenH - 30.0f, 0.0f);
                guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                guiGraphics.m_280056_(font, sub, 0, 0, subColor, true);
                guiGraphics.m_280168_().m_85849_();
            }
        }

        // --- Render Green Fade Cinematic ---
        if (greenFadeActive && greenFadeAlpha > 0.0f) {
            guiGraphics.m_280168_().m_85836_();
            // Depth 600 puts the green cover above the splotches at 300 and the black wipe at 350.
            guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 600.0f);

            // Render smooth full screen green overlay (#004D20 with dynamic alpha)
            int alphaInt = Mth.m_14045_((int) (greenFadeAlpha * 255.0f), 0, 255);
            int greenColor = (alphaInt << 24) | 0x004D20;
            guiGraphics.m_280509_(0, 0, screenW, screenH, greenColor);

            // Draw victory message in center if alpha is high enough
            if (greenFadeAlpha > 0.35f) {
                String victoryText = Component.m_237115_("chat.honkurtmemod.all_feet_collected").getString();
                float scale = 1.6f;
                int textW = (int) (font.m_92895_(victoryText) * scale);
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_((screenW - textW) / 2.0f, screenH / 2.0f - 10.0f, 0.0f);
                guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
                guiGraphics.m_280056_(font, victoryText, 0, 0, 0xFFFFFF | (alphaInt << 24), true);
                guiGraphics.m_280168_().m_85849_();
            }

            guiGraphics.m_280168_().m_85849_();
        }

        // --- Render Interaction (X) Hint & Prompt ---
        lookedAtNPC = null;
        Vec3 eyePos = player.m_20299_(event.getPartialTick());
        Vec3 lookVec = player.m_20252_(event.getPartialTick());

        // The search box reaches 13 blocks, 2 more than the longest 11 block interaction reach, so
        // edge cases are still found.
        List<Entity> nearbyEntities = mc.f_91073_.m_45933_(player,
                player.m_20191_().m_82400_(11.0 + 2.0));
        double closestDistSq = Double.MAX_VALUE;
        for (Entity entity : nearbyEntities) {
            if (!entity.m_6084_())
                continue;
            AABB box;
            // Ordinary NPCs can be used within 5.5 blocks of the eye; a giant VergiMan gets 11
            // blocks and a hit box grown by 2.6, 6.5 and 2.6 blocks.
            double maxAllowedDist = 5.5;
            if (entity instanceof VergiManEntity vm && vm.isGiant()) {
                maxAllowedDist = 11.0;
                box = entity.m_20191_().m_82377_(2.6, 6.5, 2.6);
            } else if (entity instanceof NoobEntity || entity instanceof VergiManEntity || entity instanceof VergiNpcEntity || entity instanceof StinkyFeetEntity
                    || (entity instanceof GucluKoyluEntity gk && !gk.isBoss)
                    || (entity instanceof DayiEntity dayi && !dayi.isBoss)
                    || (entity instanceof KekoEntity keko && !keko.isHired() && !keko.getIsAggressive())
                    || (entity instanceof Koylu21Entity k21 && !k21.isBossFighting())) {
                box = entity.m_20191_().m_82400_(0.35);
            } else {
                continue;
            }

            // Clips an 11 block ray from the eye against the box; for example a hit 4 blocks away
            // gives 16, which passes the 5.5 block limit of 30.25, and the nearest such hit wins.
            Optional<Vec3> hit = box.m_82371_(eyePos,
                    eyePos.m_82549_(lookVec.m_82490_(11.0)));
            if (hit.isPresent()) {
                double dSq = eyePos.m_82557_(hit.get());
                if (dSq <= maxAllowedDist * maxAllowedDist && dSq < closestDistSq) {
                    closestDistSq = dSq;
                    lookedAtNPC = entity;
                }
            }
        }

        // Draw minimap key prompt (outside condition so it displays simultaneously)
        if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("foot_dimension")) {
            String mapHint = Component.m_237115_("hud.honkurtmemod.press_m_map").getString();
            int mw = font.m_92895_(mapHint);
            // Right-aligned 12 pixels from the edge; the two filled rectangles form a 1 pixel
            // border around the hint box.
            int mx = screenW - mw - 12;
            int my = 8;
            guiGraphics.m_280509_(mx - 5, my - 3, mx + mw + 5, my + 13, 0xCC182414);
            guiGraphics.m_280509_(mx - 4, my - 2, mx + mw + 4, my + 12, 0xEE2A3D20);
            guiGraphics.m_280056_(font, mapHint, mx, my + 1, 0xFFE080, true);
        }

        // The X prompt is hidden while any screen is open, during the splotches or the wipe, and
        // during either horror phase, which matches when the X key does nothing for NPCs.
        if (lookedAtNPC != null && mc.f_91080_ == null && !fartEffectActive && wipePhase == 0 && !vergiHorrorActive && !dreamPinkHorrorActive) {
            String xKey = "X";
            int keyW = font.m_92895_(xKey);
            int cx = screenW / 2;
            int cy = screenH / 2 + 16;
            guiGraphics.m_280509_(cx - 11, cy - 5, cx + 11, cy + 13, 0xCC000000);
            guiGraphics.m_280509_(cx - 10, cy - 4, cx + 10, cy + 12, 0xDD222222);
            guiGraphics.m_280056_(font, xKey, cx - keyW / 2, cy, 0xFFFF55, true);
        }

        // --- RENDER VERGİ HORROR COUNTDOWN (5 4 3 2 1) ---
        if (vergiHorrorActive) {
            guiGraphics.m_280509_(0, 0, screenW, screenH, 0xC2050005); // Near-black background
            if (vergiCountdownTicks > 0) {
                // Ceiling division by 20 ticks: 100 to 81 ticks show 5, 80 shows 4, and 1 shows 1;
                // the clamp keeps the digit within 1 to 5.
                int number = (vergiCountdownTicks + 19) / 20;
                number = Mth.m_14045_(number, 1, 5);
                String numStr = String.valueOf(number);
                float scale = 5.0f;

                // Flickering jumpy effect & shaking
                int shakeX = JITTER_RAND.nextInt(9) - 4;
                int shakeY = JITTER_RAND.nextInt(9) - 4;

                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_((screenW / 2.0f) + shakeX, (screenH / 2.0f) - 18.0f + shakeY, 0.0f);
                guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
                int w = font.m_92895_(numStr);
                guiGraphics.m_280056_(font, numStr, -w / 2, 0, 0xFFFF1111, true);
                guiGraphics.m_280168_().m_85849_();
            }
        }

        // --- DRAW BROWN MUD FART WIPE / BLACKOUT ANIMATION ---
        long now = System.nanoTime();
        // The frame delta in seconds is clamped to 0.001 to 0.1, so a long pause advances the wipe
        // by at most 0.1 seconds' worth in one frame.
        float dt = lastRenderNano == 0 ? 0.016f : Mth.m_14036_((now - lastRenderNano) / 1_000_000_000f,
                0.001f, 0.1f);
        lastRenderNano = now;

        // Progress the wipeBlackAlpha timer
        if (wipePhase == 1) {
            // Fading black covering screen
            wipeBlackAlpha += dt * 4.5f;
            if (wipeBlackAlpha >= 1.0f) {
                wipeBlackAlpha = 1.0f;
                fartEffectActive = false;
                wipePhase = 2; // Start fading out
            }
        } else if (wipePhase == 2) {
            // Fading out to map
            wipeBlackAlpha -= dt * 4.0f;
            if (wipeBlackAlpha <= 0.0f) {
                wipeBlackAlpha = 0.0f;
                wipePhase = 0; // Complete
            }
        }

        // Draw wet brown splotches while fart effect is active
        if (fartEffectActive) {
            // subtle slight dark tint behind the splotches
            guiGraphics.m_280168_().m_85836_();
            // The splotch layer sits at depth 300, below the black wipe at 350 and the green fade
            // at 600.
            guiGraphics.m_280168_().m_252880_(0, 0, 300);

            guiGraphics.m_280509_(0, 0, screenW, screenH, 0xCC4E3114); // Background dark mud wash

            // Draw the brown splotches
            for (int i = 0; i < BROWN_BLOTCHES.length; i++) {
                float[] b = BROWN_BLOTCHES[i];

                // Each row holds screen fractions, so with a 1000 by 500 screen the first row
                // becomes the rectangle from (20, 15) to (380, 170).
                int x1 = (int) (b[0] * screenW);
                int y1 = (int) (b[1] * screenH);
                int x2 = (int) (b[2] * screenW);
                int y2 = (int) (b[3] * screenH);

                // Alternate transparency between about 73% and 60%
                int alpha = i % 2 == 0 ? 0xBB : 0x99;
                int color = (alpha << 24) | (BROWN_PALETTE[i % BROWN_PALETTE.length]);

                guiGraphics.m_280509_(x1, y1, x2, y2, color);
            }

            // While splotches are staying (phase 0), render a wipe-face hint
            if (wipePhase == 0) {
                String wipeText = Component.m_237115_("hud.honkurtmemod.wipe_face").getString();
                int textW = font.m_92895_(wipeText);
                int tx = (screenW - textW) / 2;
                int ty = screenH - 78;
                guiGraphics.m_280509_(tx - 8, ty - 4, tx + textW + 8, ty + 13, 0xCC000000);
                guiGraphics.m_280056_(font, wipeText, tx, ty, 0xFFFF55, true);
            }

            guiGraphics.m_280168_().m_85849_();
        }

        // Overlay wipe animation blackout fading or covering screen
        if (wipePhase != 0 && wipeBlackAlpha > 0.0f) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0, 0, 350);
            // Smoothstep interpolation for dignified fade
            float smooth = wipeBlackAlpha * wipeBlackAlpha * (3.0f - 2.0f * wipeBlackAlpha);
            int blackAlphaInt = Mth.m_14045_((int) (smooth * 255f), 0, 255);
            int blackColor = (blackAlphaInt << 24);
            guiGraphics.m_280509_(0, 0, screenW, screenH, blackColor);
            guiGraphics.m_280168_().m_85849_();
        }
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Only the initial press counts, so holding a key does not repeat the action.
        if (event.getAction() != GLFW.GLFW_PRESS)
            return;
        Minecraft mc = Minecraft.m_91087_();
        // Keys are ignored while any screen is open or no player exists.
        if (mc.f_91074_ == null || mc.f_91080_ != null)
            return;

        // M key bound to opening the Foot Minimap when in foot dimension
        if (event.getKey() == GLFW.GLFW_KEY_M) {
            // Outside foot_dimension the M press falls through to the X check below and returns
            // there.
            if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("foot_dimension")) {
                mc.m_91152_(new FootMapScreen());
                return;
            }
        }

        if (event.getKey() != GLFW.GLFW_KEY_X)
            return;

        // X first dismisses the splotches; the NPC interaction only happens on a press where no
        // splotches are waiting.
        if (fartEffectActive && wipePhase == 0) {
            deactivateFartEffect();
            return;
        }

        // The target found during the last overlay render is checked for being alive again, and
        // only its entity id is sent to the server.
        if (lookedAtNPC != null && lookedAtNPC.m_6084_() && !vergiHorrorActive && !dreamPinkHorrorActive) {
            ModNetwork.CHANNEL.sendToServer(new NoobInteractPacket(lookedAtNPC.m_19879_()));
        }
    }

    // ====== GIGA CHAD SYSTEMS ======
    private static boolean gigaIntroActive = false;
    private static int gigaIntroTicks = 0;
    private static int gigaBossEntityId = -1;
    /**
     * Like the boss loop, this flag keeps the Giga track looping in the tick handler until a
     * nearby-boss check fails or a stop is called.
     */
    private static boolean gigaMusicPlaying = false;
    private static SoundInstance currentGigaMusic = null;

    // --- State for Green Fade ---
    private static boolean greenFadeActive = false;
    private static float greenFadeAlpha = 0.0f;
    /**
     * The tick handler fades in at phase 1 and out at phase 3 and holds any other value where it
     * is.
     */
    private static int greenFadePhase = 0; // 0: none, 1: fade in, 3: fade out

    public static void startGigaIntro(int entityId) {
        // Clears the previous intro and ends the Giga track so the intro plays without that track.
        stopGigaIntro();
        stopGigaMusic(); // ensure no music is playing during intro dialog
        gigaIntroActive = true;
        gigaIntroTicks = 140; // 7 seconds * 20 ticks
        gigaBossEntityId = entityId;

        // Print Aşama 1 to Player's Local Chat
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_213846_(Component.m_237113_("<")
                    .m_130938_(s -> s.m_178520_(0x888888))
                    .m_7220_(Component.m_237113_("Giga Chad").m_130938_(s -> s.m_178520_(0xAAAAAA)))
                    .m_7220_(Component.m_237113_("> ").m_130938_(s -> s.m_178520_(0x888888)))
                    .m_7220_(Component.m_237115_("chat.honkurtmemod.giga_intro_1").m_130938_(s -> s.m_178520_(0xCCCCCC))));
        }
    }

    public static void stopGigaIntro() {
        gigaIntroActive = false;
        gigaIntroTicks = 0;
        gigaBossEntityId = -1;
    }

    public static void startGigaMusic() {
        stopGigaMusic();
        // Also ends the general boss loop so the two tracks never play together.
        stopBossMusic(); // Stop boss_music so only the Giga music plays
        gigaMusicPlaying = true;
        Minecraft mc = Minecraft.m_91087_();
        currentGigaMusic = SimpleSoundInstance.m_119755_(ModSounds.GIGA_MUSIC.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(currentGigaMusic);
    }

    public static void stopGigaMusic() {
        gigaMusicPlaying = false;
        Minecraft mc = Minecraft.m_91087_();
        if (currentGigaMusic != null) {
            mc.m_91106_().m_120399_(currentGigaMusic);
            currentGigaMusic = null;
        }
        mc.m_91106_().m_120386_(new ResourceLocation("honkurtmemod", "giga_music"), null);
    }

    /**
     * Starts from zero alpha at phase 1; the tick handler fades the green cover in and holds it at
     * full until stopGreenScreenFade is called.
     */
    public static void startGreenScreenFade() {
        greenFadeActive = true;
        greenFadeAlpha = 0.0f;
        greenFadePhase = 1; // fade in
    }

    /**
     * Switches the fade to phase 3 so the tick handler removes it at 0.04 per tick, and ends both
     * boss tracks at the same time.
     */
    public static void stopGreenScreenFade() {
        greenFadePhase = 3; // fade out
        stopBossMusic();
        stopGigaMusic();
    }

    // ====== CINEMATIC CAMERA & DIALOGUE SYSTEM ======

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        // Cutscenes are checked in a fixed order, Arab, then Dumb, then Giga; the first whose boss
        // entity exists sets the camera and the method returns.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null)
            return;

        // 1. Arab Intro Camera
        if (arabIntroActive && arabBossEntityId != -1) {
            Entity arab = mc.f_91073_.m_6815_(arabBossEntityId);
            if (arab != null) {
                Vec3 pPos = mc.f_91074_.m_20182_();
                Vec3 aPos = arab.m_20182_();
                // The camera looks at a point midway between player and boss, 1.4 blocks up; the
                // horizontal direction between them turned a quarter turn gives a side offset, so
                // with diff (4, 0, 0) the camera sits 4.8 blocks along +Z and 0.6 higher.
                Vec3 mid = pPos.m_82549_(aPos).m_82490_(0.5).m_82520_(0.0, 1.4, 0.0);

                Vec3 diff = aPos.m_82546_(pPos);
                double len = Math.max(0.1, Math.hypot(diff.f_82479_, diff.f_82481_));
                Vec3 perp = new Vec3(-diff.f_82481_ / len, 0, diff.f_82479_ / len);

                Vec3 camPos = mid.m_82549_(perp.m_82490_(4.8)).m_82520_(0.0, 0.6, 0.0);
                CutsceneCameraHandler.applyCameraTransform(event, camPos, mid);
                return;
            }
        }

        // 2. Entity Dumb Camera
        if (dumbIntroActive && dumbBossEntityId != -1) {
            Entity dumb = mc.f_91073_.m_6815_(dumbBossEntityId);
            if (dumb != null) {
                // Above 35 ticks the camera sits 1.85 blocks in front of the boss's eyes looking
                // back at them; at 35 and below it moves to a wider side view 5.5 blocks out and 1
                // block higher.
                if (dumbIntroTicks > 35) {
                    // Camera in front of the boss's face, looking back at its eyes
                    Vec3 dumbEye = dumb.m_20299_((float) event.getPartialTick());
                    Vec3 lookDir = dumb.m_20252_((float) event.getPartialTick());
                    Vec3 camPos = dumbEye.m_82549_(lookDir.m_82490_(1.85)).m_82520_(0.0, 0.05, 0.0);
                    CutsceneCameraHandler.applyCameraTransform(event, camPos, dumbEye);
                    return;
                } else {
                    // Side view of player and boss right before the jumpscare
                    Vec3 pPos = mc.f_91074_.m_20182_();
                    Vec3 dPos = dumb.m_20182_();
                    Vec3 mid = pPos.m_82549_(dPos).m_82490_(0.5).m_82520_(0.0, 1.5, 0.0);

                    Vec3 diff = dPos.m_82546_(pPos);
                    double len = Math.max(0.1, Math.hypot(diff.f_82479_, diff.f_82481_));
                    Vec3 perp = new Vec3(-diff.f_82481_ / len, 0, diff.f_82479_ / len);

                    Vec3 camPos = mid.m_82549_(perp.m_82490_(5.5)).m_82520_(0.0, 1.0, 0.0);
                    CutsceneCameraHandler.applyCameraTransform(event, camPos, mid);
                    return;
                }
            }
        }

        // 3. Giga Chad intro cutscene - front side facing dialogue camera
        if (gigaIntroActive && gigaBossEntityId != -1) {
            Entity giga = mc.f_91073_.m_6815_(gigaBossEntityId);
            if (giga != null) {
                Vec3 gigaEye = giga.m_20299_((float) event.getPartialTick());
                Vec3 lookDir = giga.m_20252_((float) event.getPartialTick());
                // Face camera from Giga Chad's front face dialogue distance
                Vec3 camPos = gigaEye.m_82549_(lookDir.m_82490_(1.9)).m_82520_(0.0, 0.05, 0.0);
                CutsceneCameraHandler.applyCameraTransform(event, camPos, gigaEye);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onMouseClickPre(InputEvent.MouseButton.Pre event) {
        // Mouse presses are blocked during the Dumb and Giga intros, while releases still pass so
        // a held button can be let go.
        if (dumbIntroActive || gigaIntroActive) {
            if (event.getAction() != GLFW.GLFW_RELEASE) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // The first-person hand is hidden during all three intros so it does not cover the
        // cutscene camera.
        if (dumbIntroActive || gigaIntroActive || arabIntroActive) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiPre(RenderGuiOverlayEvent.Pre event) {
        // During any intro, every overlay except those whose path contains chat is cancelled,
        // which is why the post handler hooks the chat overlay to draw subtitles then.
        if (dumbIntroActive || gigaIntroActive || arabIntroActive) {
            String path = event.getOverlay().id().m_135815_();
            if (path.contains("chat")) return;
            event.setCanceled(true);
        }
    }
}
