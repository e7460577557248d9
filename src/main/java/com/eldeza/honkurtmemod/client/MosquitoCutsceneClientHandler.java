/*
 * Drives a scripted, client-only cutscene whose stage changes arrive through handleCutscenePacket.
 * The static fields hold the shared state (current Stage, anchor position and yaw, fade alpha,
 * subtitle, sound instances), and the event handlers read it: the tick handlers count ticks,
 * expire subtitles and run the fades; onCameraSetup places the camera per stage; onRenderGui draws
 * bars, subtitle and black overlay; the input handlers swallow player input. START_CUTSCENE must
 * come first, because it saves the camera type that END_CUTSCENE or the blackout fade later
 * restores. The scene is active whenever the stage is not NONE, and every handler returns early
 * otherwise.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.EldezaMod;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.MosquitoCutscenePacket;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "honkurtmemod", value = Dist.CLIENT)
public class MosquitoCutsceneClientHandler {

    /**
     * Filled once by the static block; either may stay null if its lookup throws, and
     * applyCameraTransform then skips that call.
     */
    private static final Method SET_POSITION_METHOD;
    private static final Method SET_ROTATION_METHOD;

    static {
        // Locals let the final fields be assigned exactly once even when the try block fails
        // partway.
        Method setPos = null;
        Method setRot = null;
        try {
            // Obfuscated name of Camera.setPosition(double, double, double)
            setPos = ObfuscationReflectionHelper.findMethod(Camera.class, "m_90584_", double.class, double.class, double.class);
            // If this or the next lookup throws, setPos keeps whatever was already assigned, so
            // the position method can be present while the rotation method is null.
            setPos.setAccessible(true);

            // Obfuscated name of Camera.setRotation(float, float)
            setRot = ObfuscationReflectionHelper.findMethod(Camera.class, "m_90572_", float.class, float.class);
            setRot.setAccessible(true);
        } catch (Exception e) {
            EldezaMod.LOGGER.error("Failed to reflect Camera methods in MosquitoCutsceneClientHandler", e);
        }
        SET_POSITION_METHOD = setPos;
        SET_ROTATION_METHOD = setRot;
    }

    /**
     * Declared in playback order; handleCutscenePacket sets each stage and onCameraSetup picks one
     * camera shot per stage.
     */
    public enum Stage {
        NONE,
        SIDE_VIEW_HOLDING,
        CLOSEUP_MOSQUITO,
        FAMILY_ON_GROUND,
        BABY_CLOSEUP,
        HOMELANDER_INTRO,
        HOMELANDER_GIANT_FACE,
        HOMELANDER_OVER_SHOULDER,
        HOMELANDER_PLAYER_FACE,
        HOMELANDER_BLACKOUT
    }

    /**
     * NONE means no cutscene; every event handler checks this before acting.
     */
    private static Stage currentStage = Stage.NONE;
    /**
     * Entity id looked up during HOMELANDER_GIANT_FACE; -1 means none, and the shot then uses a
     * point ahead of the anchor.
     */
    private static int targetMosquitoId = -1;
    private static int secondaryEntityId = -1;
    /**
     * Base point and heading for every camera shot and for the locked player rotation.
     */
    private static Vec3 anchorPos = Vec3.f_82478_;
    private static float anchorYaw = 0.0f;

    /**
     * Counts END-phase client ticks since START_CUTSCENE or START_HOMELANDER; only the intro fade
     * reads it.
     */
    private static int cutsceneTicks = 0;
    /**
     * Restored when the cutscene ends; onCameraSetup and onKeyInput keep overriding the live
     * camera type until then.
     */
    private static CameraType savedCameraType = CameraType.FIRST_PERSON;

    /**
     * At most one music instance is tracked; stopMusic stops it before a new theme replaces it.
     */
    private static SoundInstance activeMusic = null;
    private static SoundInstance screamInstance1 = null;
    private static SoundInstance screamInstance2 = null;
    /**
     * Set by END_CUTSCENE during the blackout so the client tick can finish the scene after the
     * screams stop.
     */
    private static boolean pendingEndCutscene = false;
    private static int blackoutSilenceTicks = 0;

    /**
     * Opacity of the full-screen black overlay, kept within 0 to 1; it is clamped again when
     * drawn.
     */
    private static float blackScreenAlpha = 0.0f;

    // Subtitle variables
    private static Component currentSubtitle = null;
    /**
     * Decremented once per END-phase client tick; the subtitle is cleared when it reaches 0, so
     * 135 ticks shows a line for about 6.75 seconds at 20 ticks per second.
     */
    private static int subtitleTicksRemaining = 0;

    public static boolean isCutsceneActive() {
        return currentStage != Stage.NONE;
    }

    /**
     * The two opening stages; onRenderPlayerPre uses this to pose the local player's model.
     */
    public static boolean isHoldingMosquito() {
        return currentStage == Stage.SIDE_VIEW_HOLDING || currentStage == Stage.CLOSEUP_MOSQUITO;
    }

    /**
     * The player this client plays as. Common code reaches it through DistExecutor, so a dedicated
     * server never loads the client classes.
     */
    public static Player getLocalPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }

    /**
     * A later call replaces the current line and restarts its timer.
     */
    public static void setSubtitle(Component text, int ticks) {
        currentSubtitle = text;
        subtitleTicksRemaining = ticks;
    }

    /**
     * Applies one server-sent step of the cutscene; targetId, secId, pos and yaw are read only by
     * the actions that need them.
     */
    public static void handleCutscenePacket(MosquitoCutscenePacket.Action action, int targetId, int secId, Vec3 pos, float yaw) {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player there is nothing to stage, so the packet is dropped.
        if (mc.f_91074_ == null) return;

        switch (action) {
            // Resets all scene state, so a repeated START_CUTSCENE starts the scene over cleanly.
            case START_CUTSCENE -> {
                currentStage = Stage.SIDE_VIEW_HOLDING;
                targetMosquitoId = targetId;
                secondaryEntityId = secId;
                // A packet position whose m_82556_ is 0.01 or less is treated as unset, and the
                // local player's current position is used as the anchor instead.
                anchorPos = pos.m_82556_() > 0.01 ? pos : mc.f_91074_.m_20182_();
                anchorYaw = yaw;
                cutsceneTicks = 0;
                blackScreenAlpha = 0.0f;
                pendingEndCutscene = false;
                blackoutSilenceTicks = 0;
                currentSubtitle = null;
                subtitleTicksRemaining = 0;

                // Read before the switch to back view, so the player's own choice is what gets
                // restored.
                savedCameraType = mc.f_91066_.m_92176_();
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

                lockPlayer(mc);

                // Stops any theme still playing before the sad music starts, so two tracks never
                // overlap.
                stopMusic(mc);
                activeMusic = SimpleSoundInstance.m_119755_(ModSounds.MOSQUITO_SAD.get(), 1.0f, 1.0f);
                mc.m_91106_().m_120367_(activeMusic);
            }
            case PHASE_MOSQUITO_CLOSEUP -> {
                currentStage = Stage.CLOSEUP_MOSQUITO;
                // The speaker name between red brackets is a translated entity name and the plea
                // line is a separate translation key; the parts are appended in order to one
                // Component.
                setSubtitle(Component.m_237113_("<").m_130940_(ChatFormatting.RED)
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.sivrisinek"))
                        .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.mosquito.plea").m_130940_(ChatFormatting.WHITE)), 135);
            }
            // Takes fresh entity ids from the packet and clears any subtitle still showing from
            // the close-up.
            case PHASE_FAMILY_GROUND -> {
                currentStage = Stage.FAMILY_ON_GROUND;
                targetMosquitoId = targetId;
                secondaryEntityId = secId;
                currentSubtitle = null;
                subtitleTicksRemaining = 0;
            }
            case PHASE_BABY_CLOSEUP -> {
                currentStage = Stage.BABY_CLOSEUP;
                secondaryEntityId = secId;
                setSubtitle(Component.m_237113_("<").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.yavru_sivrisinek"))
                        .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.mosquito.baby_cry").m_130940_(ChatFormatting.WHITE)), 130);
            }
            // Only opens the screen; the stage is left as is, and while f_91080_ is non-null the
            // lock and input handlers step back.
            case OPEN_CHOICE_GUI -> {
                mc.m_91152_(new MosquitoChoiceScreen());
            }
            // Keeps the anchor and savedCameraType from START_CUTSCENE and restarts cutsceneTicks
            // so the intro fade counts from this packet.
            case START_HOMELANDER -> {
                currentStage = Stage.HOMELANDER_INTRO;
                targetMosquitoId = targetId;
                cutsceneTicks = 0;
                // Starts fully black; onClientTick fades it in after 12 ticks.
                blackScreenAlpha = 1.0f;
                pendingEndCutscene = false;
                blackoutSilenceTicks = 0;
                currentSubtitle = null;
                subtitleTicksRemaining = 0;

                // Replaces the sad music with the Homelander theme.
                stopMusic(mc);
                activeMusic = SimpleSoundInstance.m_119755_(ModSounds.HOMELANDER_THEME.get(), 1.0f, 1.0f);
                mc.m_91106_().m_120367_(activeMusic);
            }
            case HOMELANDER_GIANT_FACE -> {
                currentStage = Stage.HOMELANDER_GIANT_FACE;
                setSubtitle(Component.m_237113_("<").m_130940_(ChatFormatting.DARK_RED)
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.dev_sivrisinek"))
                        .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.DARK_RED))
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.giant.line1").m_130940_(ChatFormatting.RED)), 160);
            }
            case HOMELANDER_OVER_SHOULDER -> {
                currentStage = Stage.HOMELANDER_OVER_SHOULDER;
                setSubtitle(Component.m_237113_("<").m_130940_(ChatFormatting.DARK_RED)
                        .m_7220_(Component.m_237115_("entity.honkurtmemod.dev_sivrisinek"))
                        .m_7220_(Component.m_237113_("> ").m_130940_(ChatFormatting.DARK_RED))
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.giant.line2").m_130940_(ChatFormatting.RED)), 140);
            }
            // The local player's display name is put in the brackets as literal text, so it is not
            // translated.
            case HOMELANDER_PLAYER_FACE -> {
                currentStage = Stage.HOMELANDER_PLAYER_FACE;
                setSubtitle(Component.m_237113_("<" + mc.f_91074_.m_7755_().getString() + "> ").m_130940_(ChatFormatting.WHITE)
                        .m_7220_(Component.m_237115_("dialogue.honkurtmemod.player.scared").m_130940_(ChatFormatting.GRAY)), 90);
            }
            // Goes black at once; both screams play over the theme, which keeps going.
            case HOMELANDER_SCREAM_BLACKOUT -> {
                currentStage = Stage.HOMELANDER_BLACKOUT;
                blackScreenAlpha = 1.0f;
                currentSubtitle = null;
                subtitleTicksRemaining = 0;
                pendingEndCutscene = false;
                blackoutSilenceTicks = 0;

                // Trigger scream sounds without stopping music
                screamInstance1 = SimpleSoundInstance.m_119755_(ModSounds.MOSQUITO_SCREAM.get(), 1.0f, 2.0f);
                // Both instances are kept so onClientTick can ask the sound manager whether either
                // is still playing.
                screamInstance2 = SimpleSoundInstance.m_119755_(ModSounds.DEATH_SCREAM.get(), 1.0f, 2.0f);

                mc.m_91106_().m_120367_(screamInstance1);
                mc.m_91106_().m_120367_(screamInstance2);
            }
            // Outside the blackout the scene ends at once; in the blackout the end is deferred to
            // the fade in onClientTick.
            case END_CUTSCENE -> {
                currentSubtitle = null;
                subtitleTicksRemaining = 0;

                if (currentStage == Stage.HOMELANDER_BLACKOUT) {
                    // Do not stop music, allow it to play until screams end
                    pendingEndCutscene = true;
                } else {
                    stopMusic(mc);
                    currentStage = Stage.NONE;
                    blackScreenAlpha = 0.0f;

                    mc.f_91066_.m_92157_(savedCameraType);
                }
            }
        }
    }

    /**
     * Does nothing when no music is tracked, so it can be called at any stage.
     */
    private static void stopMusic(Minecraft mc) {
        if (activeMusic != null) {
            mc.m_91106_().m_120399_(activeMusic);
            activeMusic = null;
        }
    }

    /**
     * Called from the packet handler, both client tick phases and every render tick, so any
     * rotation the player makes between frames is overwritten. It sets the m_20256_ value to
     * Vec3.f_82478_, one rotation to 0 and the other rotation plus both body fields to anchorYaw.
     */
    private static void lockPlayer(Minecraft mc) {
        // Skipped while f_91080_ is non-null.
        if (mc.f_91074_ != null && mc.f_91080_ == null) {
            mc.f_91074_.m_20256_(Vec3.f_82478_);
            mc.f_91074_.m_146926_(0.0f);
            mc.f_91074_.m_146922_(anchorYaw);
            mc.f_91074_.f_20883_ = anchorYaw;
            mc.f_91074_.f_20885_ = anchorYaw;
        }
    }

    /**
     * During the two holding stages, sets the local player's model f_102816_ pose to BLOCK before
     * each render; other players are untouched.
     */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (isHoldingMosquito() && event.getEntity() == Minecraft.m_91087_().f_91074_) {
            PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
            model.f_102816_ = HumanoidModel.ArmPose.BLOCK;
        }
    }

    /**
     * Runs in both tick phases; the lock applies in each, while counters and fades advance only in
     * END, once per tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!isCutsceneActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Clearing the stage here also makes every other handler go inactive on the next event.
        if (mc.f_91074_ == null) {
            // The player has left the world, so the scene ends and the saved camera type comes back.
            currentStage = Stage.NONE;
            mc.f_91066_.m_92157_(savedCameraType);
            return;
        }

        if (mc.f_91080_ == null) {
            lockPlayer(mc);
        }

        if (event.phase == TickEvent.Phase.END) {
            cutsceneTicks++;

            // A value already at 0 is left alone, so a subtitle set with 0 ticks would stay until
            // replaced.
            if (subtitleTicksRemaining > 0) {
                subtitleTicksRemaining--;
                if (subtitleTicksRemaining <= 0) {
                    currentSubtitle = null;
                }
            }

            // Slow fade-in for intro
            if (currentStage == Stage.HOMELANDER_INTRO && blackScreenAlpha > 0.0f && cutsceneTicks > 12) {
                // 0.04 per tick takes the overlay from 1 to 0 in about 25 ticks, so the intro is
                // fully visible around tick 37; the max keeps it from going negative.
                blackScreenAlpha = Math.max(0.0f, blackScreenAlpha - 0.04f);
            }

            // Handle Blackout fade-out logic
            if (currentStage == Stage.HOMELANDER_BLACKOUT) {
                // The overlay is held at 1 while either scream reports as playing through
                // m_120403_, and the fade starts only after both stop and END_CUTSCENE has
                // arrived.
                boolean soundStillPlaying = false;
                if (screamInstance1 != null && mc.m_91106_().m_120403_(screamInstance1)) {
                    soundStillPlaying = true;
                }
                if (screamInstance2 != null && mc.m_91106_().m_120403_(screamInstance2)) {
                    soundStillPlaying = true;
                }

                if (soundStillPlaying) {
                    blackScreenAlpha = 1.0f; // Keep black screen while screams are audible
                } else if (pendingEndCutscene) {
                    // 0.03 per tick fades from 1 to the 0.01 cutoff in roughly 33 ticks; the music
                    // runs until then.
                    blackScreenAlpha = Math.max(0.0f, blackScreenAlpha - 0.03f);
                    // The cutoff avoids depending on float steps landing exactly on 0.
                    if (blackScreenAlpha <= 0.01f) {
                        stopMusic(mc);
                        currentStage = Stage.NONE;
                        blackScreenAlpha = 0.0f;
                        pendingEndCutscene = false;
                        screamInstance1 = null;
                        screamInstance2 = null;

                        mc.f_91066_.m_92157_(savedCameraType);
                    }
                }
            }
        }
    }

    /**
     * Repeats the lock every rendered frame so the player cannot turn between ticks.
     */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (!isCutsceneActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ == null) {
            lockPlayer(mc);
        }
    }

    /**
     * Replaces the camera each frame with a scripted shot computed from anchorPos and anchorYaw,
     * not from where the player stands.
     */
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (!isCutsceneActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Forced every frame because onKeyInput and START_CUTSCENE are not the only places the
        // camera type can change.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

        Vec3 pPos = anchorPos;
        // Eye height uses the player's current m_20192_ added to the anchor's vertical coordinate.
        double eyeY = pPos.f_82480_ + mc.f_91074_.m_20192_();

        // dir is the horizontal unit vector the anchor yaw faces, and perp is dir turned 90
        // degrees; every shot is written as offsets along these two. Yaw 0 gives dir (0, 1) and
        // perp (-1, 0); yaw 90 gives dir (-1, 0) and perp (0, -1).
        double yawRad = Math.toRadians(anchorYaw);
        double dirX = -Math.sin(yawRad);
        double dirZ = Math.cos(yawRad);
        double perpX = -dirZ;
        double perpZ = dirX;

        Vec3 desiredCamPos;
        Vec3 lookTarget;

        switch (currentStage) {
            // With yaw 0 the camera sits at anchor plus (-2.4, 1.25, 0.35) and looks at anchor
            // plus (-0.2, 1.30, 0.38), a side view beside the player's hands.
            case SIDE_VIEW_HOLDING -> {
                double dist = 2.4;
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + perpX * dist + dirX * 0.35,
                        pPos.f_82480_ + 1.25,
                        pPos.f_82481_ + perpZ * dist + dirZ * 0.35
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 0.38 + perpX * 0.2,
                        pPos.f_82480_ + 1.30,
                        pPos.f_82481_ + dirZ * 0.38 + perpZ * 0.2
                );
            }
            // Same look point as the side view, with the camera moved 0.95 ahead and 0.40 along
            // perp for a close-up.
            case CLOSEUP_MOSQUITO -> {
                double dist = 0.95;
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * dist + perpX * 0.40,
                        pPos.f_82480_ + 1.35,
                        pPos.f_82481_ + dirZ * dist + perpZ * 0.40
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 0.38 + perpX * 0.2,
                        pPos.f_82480_ + 1.30,
                        pPos.f_82481_ + dirZ * 0.38 + perpZ * 0.2
                );
            }
            // Camera ahead and to the side at 1.1 up, looking down at a point 2.6 ahead and 0.15
            // above the anchor.
            case FAMILY_ON_GROUND -> {
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * 1.10 + perpX * 1.40,
                        pPos.f_82480_ + 1.10,
                        pPos.f_82481_ + dirZ * 1.10 + perpZ * 1.40
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 2.60,
                        pPos.f_82480_ + 0.15,
                        pPos.f_82481_ + dirZ * 2.60
                );
            }
            // Low camera 2 ahead looking slightly down at a point 2.6 ahead on the same perp line,
            // so the view runs along dir.
            case BABY_CLOSEUP -> {
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * 2.00 + perpX * 0.45,
                        pPos.f_82480_ + 0.40,
                        pPos.f_82481_ + dirZ * 2.00 + perpZ * 0.45
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 2.60 + perpX * 0.45,
                        pPos.f_82480_ + 0.12,
                        pPos.f_82481_ + dirZ * 2.60 + perpZ * 0.45
                );
            }
            // Camera and look point share height 2.5 and both sit 2.4 ahead, so pitch is 0 and the
            // view looks straight back along -perp from 6.5 away.
            case HOMELANDER_INTRO -> {
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * 2.4 + perpX * 6.5,
                        pPos.f_82480_ + 2.5,
                        pPos.f_82481_ + dirZ * 2.4 + perpZ * 6.5
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 2.4,
                        pPos.f_82480_ + 2.5,
                        pPos.f_82481_ + dirZ * 2.4
                );
            }
            case HOMELANDER_GIANT_FACE -> {
                // Uses the entity's live position when the id resolves in the client level,
                // otherwise a point 4.8 ahead at anchor height.
                Entity giantEnt = (targetMosquitoId != -1) ? mc.f_91073_.m_6815_(targetMosquitoId) : null;
                double gX = (giantEnt != null) ? giantEnt.m_20185_() : pPos.f_82479_ + dirX * 4.8;
                double gY = (giantEnt != null) ? giantEnt.m_20186_() : pPos.f_82480_;
                double gZ = (giantEnt != null) ? giantEnt.m_20189_() : pPos.f_82481_ + dirZ * 4.8;

                // Head point is 1.4 back toward the player and 2.15 up; with no entity, yaw 0 and
                // anchor at the origin, head is (0, 2.15, 3.4) and the camera (-1.6, 2.5, 0.2).
                double headX = gX - dirX * 1.4;
                double headY = gY + 2.15;
                double headZ = gZ - dirZ * 1.4;

                lookTarget = new Vec3(headX, headY, headZ);
                desiredCamPos = new Vec3(
                        headX - dirX * 3.2 + perpX * 1.6,
                        headY + 0.35,
                        headZ - dirZ * 3.2 + perpZ * 1.6
                );
            }
            // High shot from 9.2 ahead and 7.5 up, looking back down at a point 1.2 ahead and 1.2
            // above the anchor.
            case HOMELANDER_OVER_SHOULDER -> {
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * 9.2 + perpX * 2.8,
                        pPos.f_82480_ + 7.5,
                        pPos.f_82481_ + dirZ * 9.2 + perpZ * 2.8
                );
                lookTarget = new Vec3(
                        pPos.f_82479_ + dirX * 1.2,
                        pPos.f_82480_ + 1.2,
                        pPos.f_82481_ + dirZ * 1.2
                );
            }
            // Camera 0.95 ahead at eye height looking back at the anchor column at the same
            // height, so pitch is 0 and yaw is anchorYaw plus or minus 180.
            case HOMELANDER_PLAYER_FACE -> {
                desiredCamPos = new Vec3(
                        pPos.f_82479_ + dirX * 0.95,
                        eyeY,
                        pPos.f_82481_ + dirZ * 0.95
                );
                lookTarget = new Vec3(
                        pPos.f_82479_,
                        eyeY,
                        pPos.f_82481_
                );
            }
            // Camera and look point coincide, which applyCameraTransform turns into yaw 0 and
            // pitch 0; the black overlay covers the view until the end fade.
            case HOMELANDER_BLACKOUT -> {
                desiredCamPos = pPos;
                lookTarget = pPos;
            }
            // Leaves the vanilla camera untouched for any stage without a shot.
            default -> {
                return;
            }
        }

        // Collision resolution
        Vec3 finalCamPos = adjustCameraForObstacles(mc.f_91073_, desiredCamPos, lookTarget, mc.f_91074_);

        // Look-at calculation
        applyCameraTransform(event, finalCamPos, lookTarget);
    }

    /**
     * Casts from the look point out to the desired camera spot; if blocks are hit more than 0.8
     * away, the camera goes 85 percent of the way to the hit, so a wall 5 blocks away puts it 4.25
     * out. A hit at 0.8 or closer keeps the desired spot unchanged.
     */
    private static Vec3 adjustCameraForObstacles(ClientLevel level, Vec3 desiredCamPos, Vec3 lookTarget, Entity player) {
        BlockHitResult hit = level.m_45547_(new ClipContext(
                lookTarget,
                desiredCamPos,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                player
        ));

        if (hit.m_6662_() != HitResult.Type.MISS) {
            Vec3 hitLoc = hit.m_82450_();
            Vec3 dir = hitLoc.m_82546_(lookTarget);
            double dist = dir.m_82553_();
            if (dist > 0.8) {
                return lookTarget.m_82549_(dir.m_82490_(0.85));
            }
        }
        return desiredCamPos;
    }

    /**
     * Turns the camera-to-target vector into yaw and pitch in degrees, sets them on the Camera
     * through the reflected methods when present, and always writes them to the event with roll 0.
     */
    private static void applyCameraTransform(ViewportEvent.ComputeCameraAngles event, Vec3 camPos, Vec3 lookTarget) {
        double dx = lookTarget.f_82479_ - camPos.f_82479_;
        double dy = lookTarget.f_82480_ - camPos.f_82480_;
        double dz = lookTarget.f_82481_ - camPos.f_82481_;

        // Horizontal distance alone feeds the pitch, so height difference and ground distance stay
        // separate.
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // Inverts the dir formula from onCameraSetup: a target straight along +Z gives atan2(0,
        // positive) = 0 degrees.
        float camYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // A target below gives positive pitch; 3 down at 4 away gives atan2(3, 4), about 36.9
        // degrees. The 0.001 floor keeps the divisor non-zero when camera and target share a
        // column.
        float camPitch = (float) Math.toDegrees(Math.atan2(-dy, Math.max(0.001, horizDist)));

        Camera camera = event.getCamera();

        try {
            if (SET_POSITION_METHOD != null) {
                SET_POSITION_METHOD.invoke(camera, camPos.f_82479_, camPos.f_82480_, camPos.f_82481_);
            }
            if (SET_ROTATION_METHOD != null) {
                SET_ROTATION_METHOD.invoke(camera, camYaw, camPitch);
            }
        } catch (Exception e) {
            EldezaMod.LOGGER.error("Error setting mosquito cutscene camera transform", e);
        }

        // Written even when reflection failed, so the view angles still follow the scripted shot.
        event.setYaw(camYaw);
        event.setPitch(camPitch);
        event.setRoll(0.0f);
    }

    /**
     * Drawn after the vanilla HUD, so bars, subtitle and overlay cover it.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!isCutsceneActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gui = event.getGuiGraphics();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();

        // Bars are one ninth of the scaled height each, so a 270-high GUI gets 30-pixel bars at
        // top and bottom.
        int letterboxHeight = height / 9;
        gui.m_280509_(0, 0, width, letterboxHeight, 0xFF000000);
        gui.m_280509_(0, height - letterboxHeight, width, height, 0xFF000000);

        if (currentSubtitle != null) {
            int textWidth = mc.f_91062_.m_92852_(currentSubtitle);
            // Centres the subtitle and places it 24 above the bottom bar.
            int subX = (width - textWidth) / 2;
            int subY = height - letterboxHeight - 24;

            // Backing box pads the text by 8 sideways and 4 vertically, black with alpha 0xAA.
            gui.m_280509_(subX - 8, subY - 4, subX + textWidth + 8, subY + mc.f_91062_.f_92716_ + 4, 0xAA000000);
            gui.m_280614_(mc.f_91062_, currentSubtitle, subX, subY, 0xFFFFFFFF, true);
        }

        // Skipped once the fade is essentially done, so a tiny leftover alpha draws nothing.
        if (blackScreenAlpha > 0.001f) {
            int alphaInt = (int) (Mth.m_14036_(blackScreenAlpha, 0.0f, 1.0f) * 255.0f);
            // Only the alpha byte is set, leaving black; alpha 0.5 gives 127, i.e. 0x7F000000.
            int color = (alphaInt << 24);
            gui.m_280509_(0, 0, width, height, color);
        }
    }

    /**
     * Cancels mouse presses only while f_91080_ is null; releases are always let through.
     */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (isCutsceneActive()) {
            if (Minecraft.m_91087_().f_91080_ != null) return;
            // Cancel every mouse action except button releases
            if (event.getAction() != GLFW.GLFW_RELEASE) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Key events cannot be cancelled here, so the handler drains pending clicks and undoes any
     * camera change instead.
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (isCutsceneActive()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ != null) return;

            // Drain pending presses of this key binding so they have no effect
            if (mc.f_91066_ != null) {
                while (mc.f_91066_.f_92103_.m_90859_()) { }
                // Undoes a camera type switch the key press may have made.
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK); // Force back view
            }
        }
    }
}
