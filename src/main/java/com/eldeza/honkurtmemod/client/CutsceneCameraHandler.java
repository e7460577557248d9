/*
 * Client-side event handlers that take over the camera, input and screen effects while
 * CutsceneManager reports an active cutscene, and do nothing otherwise. Tick and input handlers
 * keep re-applying CutsceneManager's player lock, and the END phase of the client tick advances
 * the cutscene clock that every shot and overlay reads. On each camera-angle event the handler
 * forces third person and picks the Enderman-love or Keko shots by cutscene type. The chosen shot
 * builds a camera position and look target from the locked player position, the main angle and the
 * current camera phase, then writes them into the camera through two methods looked up by
 * reflection when the class loads. The Enderman-love cutscene also tints the fog pink and draws a
 * pulsing overlay with falling hearts over the GUI.
 */
package com.eldeza.honkurtmemod.client;

import com.eldeza.honkurtmemod.EldezaMod;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "honkurtmemod", value = Dist.CLIENT)
public class CutsceneCameraHandler {

    private static final ResourceLocation MINECRAFT_HEART_TEXTURE =
            new ResourceLocation("minecraft", "textures/particle/heart.png");

    // Reflected methods for setting camera position and rotation
    private static final Method SET_POSITION_METHOD;
    private static final Method SET_ROTATION_METHOD;

    static {
        Method setPos = null;
        Method setRot = null;
        try {
            setPos = ObfuscationReflectionHelper.findMethod(
                    Camera.class,
                    "m_90584_",
                    double.class, double.class, double.class
            );
            // setAccessible lets the later invoke calls reach the method whatever its access
            // modifier.
            setPos.setAccessible(true);

            setRot = ObfuscationReflectionHelper.findMethod(
                    Camera.class,
                    "m_90572_",
                    float.class, float.class
            );
            setRot.setAccessible(true);
        } catch (Exception e) {
            EldezaMod.LOGGER.error("Failed to reflect Camera methods", e);
        }
        SET_POSITION_METHOD = setPos;
        SET_ROTATION_METHOD = setRot;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Every tick handler returns at once outside a cutscene, so the lock is applied only while
        // one runs.
        if (!CutsceneManager.isCutsceneActive()) return;
        // The phase is not checked here, so the lock is re-applied in both phases of every render
        // frame as well as between client ticks.
        CutsceneManager.enforcePlayerLock();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!CutsceneManager.isCutsceneActive()) return;

        CutsceneManager.enforcePlayerLock();

        // tickCutscene runs only in the END phase, so the cutscene tick advances once per client
        // tick, while the lock is applied in both phases.
        if (event.phase == TickEvent.Phase.END) {
            CutsceneManager.tickCutscene();
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!CutsceneManager.isCutsceneActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only the player object held by mc.f_91074_ is locked; other players ticking on this
        // client are ignored.
        if (mc.f_91074_ != null && event.player == mc.f_91074_) {
            CutsceneManager.enforcePlayerLock();
        }
    }

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (!CutsceneManager.isCutsceneActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        // The shot builders dereference both the player and the level, so the event is left
        // untouched until both exist.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        CutsceneManager.enforcePlayerLock();
        // The camera type is set again on every camera event, so a perspective change made during
        // the cutscene lasts at most one frame.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

        // Every cutscene type other than ENDERMAN_LOVE falls through to the Keko shots.
        if (CutsceneManager.getActiveType() == CutsceneManager.CutsceneType.ENDERMAN_LOVE) {
            setupEndermanLoveCamera(event, mc);
        } else {
            setupKekoCamera(event, mc);
        }
    }

    /**
     * Builds one of three Enderman-love shots, chosen by camera phase. The axis between the pair
     * starts from the main angle and a fallback Enderman spot 3.2 blocks out. When the target id
     * resolves to an entity, the axis is rebuilt from that entity's real position.
     */
    private static void setupEndermanLoveCamera(ViewportEvent.ComputeCameraAngles event, Minecraft mc) {
        Vec3 playerPos = CutsceneManager.getLockedPlayerPos();
        // The live player position is used when no locked position is stored.
        if (playerPos == null) playerPos = mc.f_91074_.m_20182_();
        double playerEyeY = playerPos.f_82480_ + mc.f_91074_.m_20192_();

        float angle = CutsceneManager.getMainAngleRad();
        double dirX = Math.cos(angle);
        double dirZ = Math.sin(angle);

        // Fallback Enderman anchor slightly away from the player
        Vec3 enderPos = playerPos.m_82520_(dirX * 3.2, 0.0, dirZ * 3.2);
        double enderEyeY = enderPos.f_82480_ + 2.55;

        int endermanId = CutsceneManager.getTargetEntityId();
        Entity endermanEntity = null;
        if (endermanId != -1) {
            endermanEntity = mc.f_91073_.m_6815_(endermanId);
            if (endermanEntity != null) {
                enderPos = endermanEntity.m_20182_();
                enderEyeY = endermanEntity.m_20188_();

                double dxE = enderPos.f_82479_ - playerPos.f_82479_;
                double dzE = enderPos.f_82481_ - playerPos.f_82481_;
                double len = Math.sqrt(dxE * dxE + dzE * dzE);
                // When the two stand almost on the same column, the gap is too small to normalise,
                // so the main-angle direction is kept.
                if (len > 0.01) {
                    dirX = dxE / len;
                    dirZ = dzE / len;
                }
            }
        }

        // Rotates the direction a quarter turn in the horizontal plane, so a direction of (1, 0)
        // gives a perpendicular of (0, 1); the perpendicular drives the sway and the side shot.
        double perpX = -dirZ;
        double perpZ = dirX;

        int phase = CutsceneManager.getCurrentCameraPhase();
        float partialTick = (float) event.getPartialTick();
        
        // Add partial tick to the cutscene tick for smooth motion
        float totalTicks = CutsceneManager.getCutsceneTick() + partialTick;
        // Progress repeats every 160 ticks; at cutscene tick 200 with partial tick 0 it is 40 /
        // 160 = 0.25.
        float phaseProgress = Mth.m_14036_((totalTicks % 160.0F) / 160.0F, 0.0f, 1.0f);

        Vec3 desiredCamPos;
        Vec3 lookTarget;

        switch (phase) {
            case 0: {
                // Close shot of the Enderman from the player's side, with gentle lateral sway
                double zoomDist = Mth.m_14139_(phaseProgress, 1.15, 0.78);
                // The sway moves 0.05 blocks either way, and one full swing takes about 2π / 0.05
                // ≈ 126 ticks.
                double subtleSway = Math.sin(totalTicks * 0.05) * 0.05;
                // Subtracting the direction puts the camera between the Enderman and the player,
                // zoomDist back from the Enderman and just below its eye line.
                desiredCamPos = new Vec3(
                    enderPos.f_82479_ - dirX * zoomDist + perpX * subtleSway,
                    enderEyeY - 0.02,
                    enderPos.f_82481_ - dirZ * zoomDist + perpZ * subtleSway
                );
                lookTarget = new Vec3(enderPos.f_82479_, enderEyeY, enderPos.f_82481_);
                break;
            }
            case 1: {
                // Close shot of the player from the Enderman's side, with gentle lateral sway
                double zoomDist = Mth.m_14139_(phaseProgress, 1.15, 0.78);
                double subtleSway = Math.sin(totalTicks * 0.05) * 0.05;
                // Adding the direction puts the camera on the Enderman's side of the player,
                // mirroring case 0.
                desiredCamPos = new Vec3(
                    playerPos.f_82479_ + dirX * zoomDist + perpX * subtleSway,
                    playerEyeY - 0.02,
                    playerPos.f_82481_ + dirZ * zoomDist + perpZ * subtleSway
                );
                lookTarget = new Vec3(playerPos.f_82479_, playerEyeY, playerPos.f_82481_);
                break;
            }
            default: {
                // Side two-shot of both, slowly sweeping along the pair
                double pairDist = Math.sqrt(playerPos.m_82557_(enderPos));
                double midX = (playerPos.f_82479_ + enderPos.f_82479_) * 0.5;
                double midZ = (playerPos.f_82481_ + enderPos.f_82481_) * 0.5;
                double midY = (playerEyeY + enderEyeY) * 0.5 - 0.25;

                // The side distance never drops below 3.6; a pair 5 blocks apart gives max(3.6,
                // 4.4) = 4.4.
                double sideDist = Math.max(3.6, pairDist * 0.88);
                // As progress goes from 0 to 1, the camera slides from -0.6 to +0.6 along the
                // pair's axis.
                double orbitSweep = (phaseProgress - 0.5) * 1.2;

                desiredCamPos = new Vec3(
                    midX + perpX * sideDist + dirX * orbitSweep,
                    midY + 0.35,
                    midZ + perpZ * sideDist + dirZ * orbitSweep
                );
                lookTarget = new Vec3(midX, midY, midZ);
                break;
            }
        }

        // Wall clipping protection for the two-shot
        Vec3 finalCamPos = desiredCamPos;
        // Only phase 2 is clip-tested; phases 0 and 1, and any other phase value that reaches the
        // default shot, use the desired position unchanged.
        if (phase == 2) {
            finalCamPos = adjustCameraForObstacles(mc.f_91073_, desiredCamPos, lookTarget, mc.f_91074_);
        }

        applyCameraTransform(event, finalCamPos, lookTarget);
    }

    /**
     * Builds the Keko shots from three inputs: the hit Keko's position (or a spot 2.5 blocks
     * ahead), the mean of nearby Kekos, and the mean of Kekos running ahead. These feed four
     * camera phases, and unlike the Enderman shots, every phase is passed through
     * adjustCameraForObstacles.
     */
    private static void setupKekoCamera(ViewportEvent.ComputeCameraAngles event, Minecraft mc) {
        Vec3 playerPos = CutsceneManager.getLockedPlayerPos();
        if (playerPos == null) playerPos = mc.f_91074_.m_20182_();
        float angle = CutsceneManager.getMainAngleRad();
        double dirX = Math.cos(angle);
        double dirZ = Math.sin(angle);
        double perpX = -dirZ;
        double perpZ = dirX;
        
        Vec3 hitKekoPos = playerPos.m_82520_(dirX * 2.5, 0.0, dirZ * 2.5);
        int hitKekoId = CutsceneManager.getHitKekoId();
        if (hitKekoId != -1) {
            Entity e = mc.f_91073_.m_6815_(hitKekoId);
            if (e != null) {
                hitKekoPos = e.m_20182_();
            }
        }
        
        // The search covers the player's bounding box grown by 70 blocks on every side; both focus
        // points keep their fallback positions when nothing is found.
        List<KekoEntity> nearbyKekos = mc.f_91073_.m_45976_(KekoEntity.class, mc.f_91074_.m_20191_().m_82400_(70.0));
        Vec3 kekoGroupFocus = hitKekoPos.m_82520_(dirX * 3.0, 1.2, dirZ * 3.0);
        Vec3 runningWaveFocus = playerPos.m_82520_(dirX * 8.0, 1.2, dirZ * 8.0);
        
        if (!nearbyKekos.isEmpty()) {
            double sumX = 0, sumY = 0, sumZ = 0;
            int count = 0;
            double runSumX = 0, runSumY = 0, runSumZ = 0;
            int runCount = 0;
            
            for (KekoEntity keko : nearbyKekos) {
                Vec3 kp = keko.m_20182_();
                sumX += kp.f_82479_;
                // Each Keko's focus height is taken as 1.1 above its position.
                sumY += (kp.f_82480_ + 1.1);
                sumZ += kp.f_82481_;
                count++;
                
                double distSq = kp.m_82557_(playerPos);
                // Squared distances between 20 and 2500 keep Kekos roughly 4.5 to 50 blocks from
                // the player, and the dot product then keeps only those in front along the main
                // direction.
                if (distSq > 20.0 && distSq < 2500.0) {
                    double dot = (kp.f_82479_ - playerPos.f_82479_) * dirX + (kp.f_82481_ - playerPos.f_82481_) * dirZ;
                    if (dot > 0) {
                        runSumX += kp.f_82479_;
                        runSumY += (kp.f_82480_ + 1.1);
                        runSumZ += kp.f_82481_;
                        runCount++;
                    }
                }
            }
            if (count > 0) {
                kekoGroupFocus = new Vec3(sumX / count, sumY / count, sumZ / count);
            }
            if (runCount > 0) {
                runningWaveFocus = new Vec3(runSumX / runCount, runSumY / runCount, runSumZ / runCount);
            }
        }

        int phase = CutsceneManager.getCurrentCameraPhase();
        float partialTick = (float) event.getPartialTick();
        float totalTicks = CutsceneManager.getCutsceneTick() + partialTick;
        // Keko phases loop their progress every 87 ticks, so tick 130 gives 43 / 87 ≈ 0.49.
        float phaseProgress = Mth.m_14036_((totalTicks % 87.0F) / 87.0F, 0.0f, 1.0f);

        Vec3 desiredCamPos;
        Vec3 lookTarget;

        switch (phase) {
            case 0: {
                // High overhead shot, slowly rising
                double height = 16.0 + phaseProgress * 3.5;
                desiredCamPos = new Vec3(playerPos.f_82479_ - dirX * 3.5, playerPos.f_82480_ + height, playerPos.f_82481_ - dirZ * 3.5);
                lookTarget = new Vec3(
                    (playerPos.f_82479_ + hitKekoPos.f_82479_) * 0.5 + dirX * 1.5,
                    playerPos.f_82480_ + 1.0,
                    (playerPos.f_82481_ + hitKekoPos.f_82481_) * 0.5 + dirZ * 1.5
                );
                break;
            }
            case 1: {
                // Elevated side pass with a slow horizontal sweep
                double sweep = (phaseProgress - 0.5) * 2.5;
                double camX = playerPos.f_82479_ - dirX * 6.0 + perpX * (6.5 + sweep);
                double camZ = playerPos.f_82481_ - dirZ * 6.0 + perpZ * (6.5 + sweep);
                double groundY = getGroundY(mc.f_91073_, camX, camZ, playerPos.f_82480_);
                // Taking the higher of the player's level and the sampled ground keeps the camera
                // at least 6 blocks above the player even where the ground sample is lower.
                desiredCamPos = new Vec3(camX, Math.max(playerPos.f_82480_, groundY) + 6.0, camZ);
                
                Vec3 frontFocus = playerPos.m_82520_(dirX * 5.5, 1.25, dirZ * 5.5);
                // The look target is 65% of a point 5.5 blocks ahead plus 35% of the Keko group
                // mean.
                lookTarget = frontFocus.m_82490_(0.65).m_82549_(kekoGroupFocus.m_82490_(0.35));
                break;
            }
            case 2: {
                // Low-angle shot from just above the ground
                double camX = playerPos.f_82479_ - dirX * 4.5 - perpX * 2.8;
                double camZ = playerPos.f_82481_ - dirZ * 4.5 - perpZ * 2.8;
                double groundY = getGroundY(mc.f_91073_, camX, camZ, playerPos.f_82480_);
                // The camera sits 0.75 above the sampled ground, behind the player and on the side
                // opposite the case 1 pass.
                desiredCamPos = new Vec3(camX, groundY + 0.75, camZ);
                
                Vec3 upFocus = new Vec3(playerPos.f_82479_ + dirX * 5.0, playerPos.f_82480_ + 1.85, playerPos.f_82481_ + dirZ * 5.0);
                // The horizontal aim mixes 60% of the point ahead with 40% of the group mean,
                // while the height is fixed at 1.8 above the player, so the shot looks upward.
                lookTarget = new Vec3(
                    upFocus.f_82479_ * 0.6 + kekoGroupFocus.f_82479_ * 0.4,
                    playerPos.f_82480_ + 1.8,
                    upFocus.f_82481_ * 0.6 + kekoGroupFocus.f_82481_ * 0.4
                );
                break;
            }
            default: {
                // Low side shot ahead of the player, watching the running Kekos
                double camX = playerPos.f_82479_ + dirX * 14.0 + perpX * 8.0;
                double camZ = playerPos.f_82481_ + dirZ * 14.0 + perpZ * 8.0;
                double groundY = getGroundY(mc.f_91073_, camX, camZ, playerPos.f_82480_);
                desiredCamPos = new Vec3(camX, groundY + 2.6, camZ);
                
                Vec3 corridorMid = new Vec3(playerPos.f_82479_ + dirX * 4.5, playerPos.f_82480_ + 1.3, playerPos.f_82481_ + dirZ * 4.5);
                lookTarget = corridorMid.m_82490_(0.65).m_82549_(runningWaveFocus.m_82490_(0.35));
                break;
            }
        }

        // Every Keko phase is clip-tested, including the high overhead shot.
        Vec3 finalCamPos = adjustCameraForObstacles(mc.f_91073_, desiredCamPos, lookTarget, mc.f_91074_);
        applyCameraTransform(event, finalCamPos, lookTarget);
    }

    /**
     * Aims from finalCamPos at lookTarget and writes the result in two places: into the Camera
     * through the reflected methods, and into the event's angles. For yaw, a target straight along
     * +dz gives atan2(0, 1) = 0°, and one along +dx gives atan2(-1, 0) = -90°. Pitch comes out
     * negative when the target is above the camera.
     */
    public static void applyCameraTransform(ViewportEvent.ComputeCameraAngles event, Vec3 finalCamPos, Vec3 lookTarget) {
        double dx = lookTarget.f_82479_ - finalCamPos.f_82479_;
        double dy = lookTarget.f_82480_ - finalCamPos.f_82480_;
        double dz = lookTarget.f_82481_ - finalCamPos.f_82481_;
        double horizDist = Math.sqrt(dx * dx + dz * dz);

        float camYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Horizontal distance is floored at 0.001, so a target directly above or below gives a
        // pitch near -90° or 90°.
        float camPitch = (float) Math.toDegrees(Math.atan2(-dy, Math.max(0.001, horizDist)));

        Camera camera = event.getCamera();
        // A failed invoke is logged, and the event angles below are still set.
        try {
            if (SET_POSITION_METHOD != null) {
                SET_POSITION_METHOD.invoke(camera, finalCamPos.f_82479_, finalCamPos.f_82480_, finalCamPos.f_82481_);
            }
            if (SET_ROTATION_METHOD != null) {
                SET_ROTATION_METHOD.invoke(camera, camYaw, camPitch);
            }
        } catch (Exception e) {
            EldezaMod.LOGGER.error("Error setting cutscene camera transform", e);
        }

        event.setYaw(camYaw);
        event.setPitch(camPitch);
        event.setRoll(0.0f);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Only the fog colour channels change while the Enderman-love cutscene is active.
        if (CutsceneManager.isEndermanLoveActive()) {
            // Warm pink fog
            event.setRed(1.0f);
            event.setGreen(0.45f);
            event.setBlue(0.76f);
        }
    }

    @SubscribeEvent
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        if (!CutsceneManager.isEndermanLoveActive()) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();
        float partialTick = event.getPartialTick();
        float time = CutsceneManager.getCutsceneTick() + partialTick;

        // Blending lets the alpha byte of the fills and gradients below take effect; it is
        // disabled again at the end of the method.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Pulsing pink overlay
        int pulseAlpha = (int) (68 + Math.sin(time * 0.12f) * 14);
        // The alpha is shifted into the top byte and ORed with the RGB value.
        int basePink = (pulseAlpha << 24) | 0xFF69B4;
        guiGraphics.m_280509_(0, 0, width, height, basePink);

        // Pink gradients at the top and bottom edges
        guiGraphics.m_280024_(0, 0, width, height / 3, 0x66FF1493, 0x00FF69B4);
        guiGraphics.m_280024_(0, height * 2 / 3, width, height, 0x00FF69B4, 0x66FF1493);

        // Falling heart particles
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 0.92f);
        // The cycle is 48 pixels taller than the screen and is shifted up by 24. With a height of
        // 480, each heart moves from y = -24 to just under 504, so it enters and leaves off
        // screen.
        float cycleHeight = height + 48.0f;
        
        for (CutsceneManager.HeartDrop drop : CutsceneManager.getHeartDrops()) {
            // phaseOffset staggers both the fall position and the sway of each drop.
            float y = ((time * drop.speed + drop.phaseOffset) % cycleHeight) - 24.0f;
            float sway = Mth.m_14031_(time * drop.swaySpeed + drop.phaseOffset) * drop.swayAmplitude;
            float x = drop.xRatio * width + sway;
            
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(x, y, 0.0f);
            guiGraphics.m_280168_().m_85841_(drop.scale, drop.scale, 1.0f);
            // Draw the vanilla heart particle texture as an 8x8 sprite centred on the drop
            guiGraphics.m_280163_(MINECRAFT_HEART_TEXTURE, -4, -4, 0.0f, 0.0f, 8, 8, 8, 8);
            guiGraphics.m_280168_().m_85849_();
        }
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Samples the MOTION_BLOCKING_NO_LEAVES heightmap at the block column containing x, z. It
     * returns fallbackY when the result is at or below level.m_141937_() or differs from fallbackY
     * by more than 10. With fallbackY 64, a surface of 70 is returned, but a surface of 80 gives
     * 64.
     */
    private static double getGroundY(ClientLevel level, double x, double z, double fallbackY) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        if (surfaceY <= level.m_141937_()) {
            return fallbackY;
        }
        if (Math.abs(surfaceY - fallbackY) > 10.0) {
            return fallbackY;
        }
        return surfaceY;
    }

    /**
     * Casts a visual block ray from lookTarget toward desiredCamPos, ignoring fluids and passing
     * the player as context. A hit more than 1.5 blocks from the target pulls the camera in; for
     * example, a hit 4 blocks away puts the camera 3.4 blocks from the target. A nearer hit or a
     * miss returns desiredCamPos.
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
            if (dist > 1.5) {
                // Place the camera at 85% of the distance to the hit point
                return lookTarget.m_82549_(dir.m_82490_(0.85));
            }
        }
        return desiredCamPos;
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        // releaseAllInputs runs for every mouse button event during a cutscene; presses and
        // repeats are then cancelled, while release actions are let through.
        if (!CutsceneManager.isCutsceneActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        CutsceneManager.releaseAllInputs(mc);

        if (event.getAction() != GLFW.GLFW_RELEASE) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (!CutsceneManager.isCutsceneActive()) return;
        // Each key event during a cutscene re-applies the lock, calls m_90859_ on f_92103_ until
        // it returns false, and resets the camera type to THIRD_PERSON_BACK.
        CutsceneManager.enforcePlayerLock();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_ != null) {
            while (mc.f_91066_.f_92103_.m_90859_());
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (!CutsceneManager.isCutsceneActive()) return;
        // Every scroll event is cancelled while a cutscene is active, whatever its direction.
        event.setCanceled(true);
    }
}
