/*
 * Runs one client-side cutscene at a time, tracked in static fields that every method reads and
 * writes. Each start method saves the camera mode and rotation if no cutscene is running yet,
 * records the player's position, and computes a yaw toward the target entity or along the given
 * angle. It then releases inputs, switches to the back third-person camera, applies the lock and
 * replaces the music. While the cutscene is active, enforcePlayerLock pins position and rotation
 * each time it is called, and tickCutscene advances the tick counter. endCutscene restores what
 * the first start saved, stops the music and clears the state.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.init.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CutsceneManager {

    /**
     * NONE holds whenever no cutscene runs: endCutscene resets to it, and isEndermanLoveActive
     * also checks cutsceneActive.
     */
    public enum CutsceneType {
        NONE,
        KEKO,
        ENDERMAN_LOVE
    }

    /**
     * Immutable per-drop parameters created only by initHeartDrops; nothing in this class reads
     * them after creation.
     */
    public static class HeartDrop {
        public final float xRatio;
        public final float speed;
        public final float phaseOffset;
        public final float swayAmplitude;
        public final float swaySpeed;
        public final float scale;

        public HeartDrop(float xRatio, float speed, float phaseOffset, float swayAmplitude, float swaySpeed, float scale) {
            this.xRatio = xRatio;
            this.speed = speed;
            this.phaseOffset = phaseOffset;
            this.swayAmplitude = swayAmplitude;
            this.swaySpeed = swaySpeed;
            this.scale = scale;
        }
    }

    /**
     * activeType and cutsceneActive are set together by both start methods and cleared together by
     * endCutscene.
     */
    private static CutsceneType activeType = CutsceneType.NONE;
    private static boolean cutsceneActive = false;
    private static BlockPos cutsceneCenter = null;
    private static int cutsceneTick = 0;
    private static int currentCameraPhase = 0;
    /**
     * Stays FIRST_PERSON until a start saves the real mode, so calling endCutscene before any
     * start switches the camera to first person.
     */
    private static CameraType previousCameraType = CameraType.FIRST_PERSON;
    private static SoundInstance currentMusic = null;

    /**
     * A value of -1 means there is no target. The start methods then aim along mainAngleRad, and
     * endCutscene keeps the saved rotation.
     */
    private static int targetEntityId = -1;
    private static float mainAngleRad = 0;

    /**
     * Only X and Z of this position are enforced; the player's Y is left free.
     */
    private static Vec3 lockedPlayerPos = null;
    private static float lockedPlayerYaw = 0;
    private static float lockedPlayerPitch = 0;
    /**
     * The rotation endCutscene restores, unless an ENDERMAN_LOVE target is still found.
     */
    private static float savedPlayerYRot = 0;
    private static float savedPlayerXRot = 0;

    /**
     * Filled once by the static initializer; later changes to the list show up to every reader.
     */
    private static final List<HeartDrop> HEART_DROPS = new ArrayList<>();

    static {
        initHeartDrops();
    }

    /**
     * A fixed seed gives the same 48 drops on every run. Drop i gets an xRatio inside its own 1/48
     * slot, so drops never share a slot: with nextFloat = 0.5, i = 0 gives 0.425/48 ≈ 0.0089, and
     * the largest possible value is 47.85/48 ≈ 0.997, below 1. Ranges are speed 1.8–4.0, sway
     * amplitude 6–20, sway speed 0.06–0.14 and scale 1.2–2.55.
     */
    private static void initHeartDrops() {
        HEART_DROPS.clear();
        Random rand = new Random(424242L);
        for (int i = 0; i < 48; i++) {
            float xRatio = (i + rand.nextFloat() * 0.85f) / 48f;
            float speed = 1.8f + rand.nextFloat() * 2.2f;
            float phaseOffset = rand.nextFloat() * 600f;
            float swayAmplitude = 6.0f + rand.nextFloat() * 14.0f;
            float swaySpeed = 0.06f + rand.nextFloat() * 0.08f;
            float scale = 1.2f + rand.nextFloat() * 1.35f;
            HEART_DROPS.add(new HeartDrop(xRatio, speed, phaseOffset, swayAmplitude, swaySpeed, scale));
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public static List<HeartDrop> getHeartDrops() {
        return HEART_DROPS;
    }

    public static boolean isCutsceneActive() { return cutsceneActive; }
    public static boolean isEndermanLoveActive() { return cutsceneActive && activeType == CutsceneType.ENDERMAN_LOVE; }
    public static CutsceneType getActiveType() { return activeType; }

    /**
     * With no target and angle 0, the direction is (1, 0), so the locked yaw is atan2(-1, 0) = -90
     * degrees.
     */
    public static void startCutscene(BlockPos center) {
        startCutscene(center, -1, 0f);
    }

    /**
     * Returns without touching any state when there is no local player.
     */
    public static void startCutscene(BlockPos center, int kekoId, float angleRad) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Read before cutsceneActive is set true, so the save below can tell a fresh start from a
        // restart.
        boolean alreadyActive = cutsceneActive;

        activeType = CutsceneType.KEKO;
        cutsceneActive = true;
        cutsceneCenter = center;
        cutsceneTick = 0;
        currentCameraPhase = 0;

        targetEntityId = kekoId;
        mainAngleRad = angleRad;

        // The camera mode and rotation are saved before anything is overridden, so that
        // endCutscene can restore them. A start while a cutscene runs keeps the values saved first.
        if (!alreadyActive) {
            previousCameraType = mc.f_91066_.m_92176_();
            savedPlayerYRot = mc.f_91074_.m_146908_();
            savedPlayerXRot = mc.f_91074_.m_146909_();
        }

        lockedPlayerPos = mc.f_91074_.m_20182_();

        // The angle only gives a fallback direction; a target found in the world replaces it with
        // the horizontal offset to that entity. For a target 3 blocks along +Z, dx = 0 and dz = 3,
        // giving atan2(0, 3) = 0 degrees; for one along +X the yaw is -90 degrees.
        double dirX = Math.cos(mainAngleRad);
        double dirZ = Math.sin(mainAngleRad);
        if (mc.f_91073_ != null && targetEntityId != -1) {
            var hitKeko = mc.f_91073_.m_6815_(targetEntityId);
            if (hitKeko != null) {
                dirX = hitKeko.m_20185_() - mc.f_91074_.m_20185_();
                dirZ = hitKeko.m_20189_() - mc.f_91074_.m_20189_();
            }
        }
        lockedPlayerYaw = (float) Math.toDegrees(Math.atan2(-dirX, dirZ));
        lockedPlayerPitch = 0;

        // Inputs are released and the lock applied right away, so the first frame of the cutscene
        // already has the fixed pose and no pressed keys.
        releaseAllInputs(mc);
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        enforcePlayerLock();

        // The previous track is stopped first so two never overlap. currentMusic keeps the handle
        // so a later start or endCutscene can stop it. Without a level, no new music starts.
        if (mc.f_91073_ != null) {
            if (currentMusic != null) {
                mc.m_91106_().m_120399_(currentMusic);
            }
            currentMusic = SimpleSoundInstance.m_119755_(ModSounds.KEKO_MUSIC.get(), 1.0F, 1.0F);
            mc.m_91106_().m_120367_(currentMusic);
        }
    }

    /**
     * Same steps as startCutscene apart from the type and track; the difference shows later, when
     * enforcePlayerLock re-aims the yaw at this target on every call.
     */
    public static void startEndermanLoveCutscene(BlockPos center, int endermanId, float angleRad) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        boolean alreadyActive = cutsceneActive;

        activeType = CutsceneType.ENDERMAN_LOVE;
        cutsceneActive = true;
        cutsceneCenter = center;
        cutsceneTick = 0;
        currentCameraPhase = 0;

        targetEntityId = endermanId;
        mainAngleRad = angleRad;

        if (!alreadyActive) {
            previousCameraType = mc.f_91066_.m_92176_();
            savedPlayerYRot = mc.f_91074_.m_146908_();
            savedPlayerXRot = mc.f_91074_.m_146909_();
        }

        lockedPlayerPos = mc.f_91074_.m_20182_();

        double dirX = Math.cos(mainAngleRad);
        double dirZ = Math.sin(mainAngleRad);
        if (mc.f_91073_ != null && targetEntityId != -1) {
            var enderman = mc.f_91073_.m_6815_(targetEntityId);
            if (enderman != null) {
                dirX = enderman.m_20185_() - mc.f_91074_.m_20185_();
                dirZ = enderman.m_20189_() - mc.f_91074_.m_20189_();
            }
        }
        lockedPlayerYaw = (float) Math.toDegrees(Math.atan2(-dirX, dirZ));
        lockedPlayerPitch = 0;

        releaseAllInputs(mc);
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        enforcePlayerLock();

        if (mc.f_91073_ != null) {
            if (currentMusic != null) {
                mc.m_91106_().m_120399_(currentMusic);
            }
            currentMusic = SimpleSoundInstance.m_119755_(ModSounds.LOVE_MUSIC.get(), 1.0F, 1.0F);
            mc.m_91106_().m_120367_(currentMusic);
        }
    }

    /**
     * Null mc or null fields are skipped. Every listed mapping is set to not pressed. For the
     * first three, the empty loop repeats m_90859_ until it returns false, so no pending result of
     * that call is left afterwards.
     */
    public static void releaseAllInputs(Minecraft mc) {
        if (mc == null) return;
        if (mc.f_91066_ != null) {
            mc.f_91066_.f_92096_.m_7249_(false);
            while (mc.f_91066_.f_92096_.m_90859_()) {}
            mc.f_91066_.f_92095_.m_7249_(false);
            while (mc.f_91066_.f_92095_.m_90859_()) {}
            mc.f_91066_.f_92097_.m_7249_(false);
            while (mc.f_91066_.f_92097_.m_90859_()) {}
            mc.f_91066_.f_92085_.m_7249_(false);
            mc.f_91066_.f_92087_.m_7249_(false);
            mc.f_91066_.f_92086_.m_7249_(false);
            mc.f_91066_.f_92088_.m_7249_(false);
            mc.f_91066_.f_92089_.m_7249_(false);
            mc.f_91066_.f_92090_.m_7249_(false);
            mc.f_91066_.f_92091_.m_7249_(false);
        }
        if (mc.f_91072_ != null) {
            mc.f_91072_.m_105276_();
        }
    }

    /**
     * Does nothing unless a cutscene is active and a player exists. Each call repeats the input
     * release and the m_91599_ call before rotation and position are rewritten.
     */
    public static void enforcePlayerLock() {
        if (!cutsceneActive) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        releaseAllInputs(mc);
        mc.f_91067_.m_91599_();

        // Only ENDERMAN_LOVE follows the target's current position; KEKO keeps the yaw computed at
        // start. If the entity is gone, the last yaw stays.
        if (activeType == CutsceneType.ENDERMAN_LOVE && mc.f_91073_ != null && targetEntityId != -1) {
            var enderman = mc.f_91073_.m_6815_(targetEntityId);
            if (enderman != null) {
                double dx = enderman.m_20185_() - player.m_20185_();
                double dz = enderman.m_20189_() - player.m_20189_();
                lockedPlayerYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            }
        }

        // The same yaw and pitch go to the setters and to every rotation field listed, so no copy
        // of the rotation is left holding an older value.
        player.m_146922_(lockedPlayerYaw);
        player.m_146926_(lockedPlayerPitch);
        player.f_19859_ = lockedPlayerYaw;
        player.f_19860_ = lockedPlayerPitch;
        player.m_5616_(lockedPlayerYaw);
        player.f_20886_ = lockedPlayerYaw;
        player.m_5618_(lockedPlayerYaw);
        player.f_20884_ = lockedPlayerYaw;

        if (lockedPlayerPos != null) {
            // Horizontal velocity is zeroed, and vertical velocity is kept only when it is
            // downward: 0.4 becomes 0, while -0.3 stays. The player can fall but not rise, and Y
            // is taken from the player, not from the locked position.
            player.m_20334_(0, Math.min(0, player.m_20184_().f_82480_), 0);
            player.m_6034_(lockedPlayerPos.f_82479_, player.m_20186_(), lockedPlayerPos.f_82481_);
            player.f_19854_ = lockedPlayerPos.f_82479_;
            player.f_19856_ = lockedPlayerPos.f_82481_;
            player.f_19790_ = lockedPlayerPos.f_82479_;
            player.f_19792_ = lockedPlayerPos.f_82481_;
        }

        // These fields are reset to false and 0 on every call, so they hold those values for as
        // long as the lock is enforced.
        if (player.f_108618_ != null) {
            player.f_108618_.f_108568_ = false;
            player.f_108618_.f_108569_ = false;
            player.f_108618_.f_108570_ = false;
            player.f_108618_.f_108571_ = false;
            player.f_108618_.f_108567_ = 0;
            player.f_108618_.f_108566_ = 0;
            player.f_108618_.f_108572_ = false;
            player.f_108618_.f_108573_ = false;
        }
    }

    /**
     * Type and target are copied before the reset clears them, because the facing step below needs
     * them. There is no check for an active cutscene, so a call with none running still sets the
     * camera and the saved rotation.
     */
    public static void endCutscene() {
        Minecraft mc = Minecraft.m_91087_();
        CutsceneType endedType = activeType;
        int endedTargetId = targetEntityId;

        cutsceneActive = false;
        activeType = CutsceneType.NONE;
        cutsceneTick = 0;
        currentCameraPhase = 0;

        releaseAllInputs(mc);
        mc.f_91066_.m_92157_(previousCameraType);

        if (mc.f_91074_ != null) {
            float finalYaw = savedPlayerYRot;
            float finalPitch = savedPlayerXRot;
            // For ENDERMAN_LOVE with its target present, the player ends up facing the target
            // instead of the saved rotation. Horizontal distance is floored at 0.001, so a target
            // straight above or below still gives a defined pitch. With dy = 2 and horiz = 2,
            // pitch = atan2(-2, 2) = -45 degrees.
            if (endedType == CutsceneType.ENDERMAN_LOVE && mc.f_91073_ != null && endedTargetId != -1) {
                Entity enderman = mc.f_91073_.m_6815_(endedTargetId);
                if (enderman != null) {
                    double dx = enderman.m_20185_() - mc.f_91074_.m_20185_();
                    double dy = enderman.m_20188_() - mc.f_91074_.m_20188_();
                    double dz = enderman.m_20189_() - mc.f_91074_.m_20189_();
                    double horiz = Math.sqrt(dx * dx + dz * dz);
                    finalYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                    finalPitch = (float) Math.toDegrees(Math.atan2(-dy, Math.max(0.001, horiz)));
                }
            }
            mc.f_91074_.m_146922_(finalYaw);
            mc.f_91074_.m_146926_(finalPitch);
            mc.f_91074_.f_19859_ = finalYaw;
            mc.f_91074_.f_19860_ = finalPitch;
            mc.f_91074_.m_5616_(finalYaw);
            mc.f_91074_.f_20886_ = finalYaw;
        }

        if (currentMusic != null) {
            mc.m_91106_().m_120399_(currentMusic);
            currentMusic = null;
        }

        // Cleared last so the steps above can still use them; targetEntityId goes back to -1.
        cutsceneCenter = null;
        lockedPlayerPos = null;
        targetEntityId = -1;
    }

    /**
     * Only stores the phase and reasserts the back third-person camera; both start methods and
     * endCutscene reset the phase to 0.
     */
    public static void changeCameraPhase(int phase) {
        currentCameraPhase = phase;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null) {
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
    }

    public static int getCurrentCameraPhase() {
        return currentCameraPhase;
    }

    /**
     * Counts ticks since the last start, which resets the count to 0. A switch to first person is
     * undone on the next tick; any other camera mode is left as it is.
     */
    public static void tickCutscene() {
        if (!cutsceneActive) return;
        cutsceneTick++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) {
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
    }

    public static int getCutsceneTick() {
        return cutsceneTick;
    }

    public static BlockPos getCutsceneCenter() {
        return cutsceneCenter;
    }

    /**
     * Returns the same field as getTargetEntityId, whichever cutscene type is running.
     */
    public static int getHitKekoId() {
        return targetEntityId;
    }

    public static int getTargetEntityId() {
        return targetEntityId;
    }

    public static float getMainAngleRad() {
        return mainAngleRad;
    }

    public static Vec3 getLockedPlayerPos() {
        return lockedPlayerPos;
    }
}
