// Stand-in for Minecraft's net.minecraft.client.Minecraft (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The client of single player: one local player mirroring the server player, a level view of the
 * server level it is in, the open screen, options, sounds. No window: ticks, frames and input are
 * driven by the stand-in launch and by runs through the standin* entry points.
 */
public class Minecraft {
    /** Vanilla HUD layers in drawing order (what RenderGuiOverlayEvent reports). */
    private static final String[] OVERLAYS = {"vignette", "helmet", "portal", "hotbar", "crosshair", "boss_event_progress",
            "player_health", "armor_level", "food_level", "air_level", "experience_bar", "item_name", "sleep_fade",
            "potion_icons", "subtitles", "title_text", "scoreboard", "chat_panel", "player_list"};
    /** The host's own fog range in blocks (plain: fixed, not worked out from a view distance). */
    private static final float VIEW_FOG_START = 176.0F, VIEW_FOG_END = 192.0F;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private PlayerRenderer playerRenderer;
    private Vec3 lastSentPos;
    private int lastTeleportCount;
    private boolean settingScreen;
    private final List<Screen> pendingScreens = new ArrayList<>();
    private double mouseX, mouseY;
    private GuiGraphics lastGui;
    private Camera lastCamera;
    private final float[] lastFogColor = new float[3];

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public SoundManager m_91106_() { return soundManager; }

    public Window m_91268_() { return window; }

    /** Partial tick of the current frame: frames are drawn on tick boundaries. */
    public float m_91296_() { return 0.0F; }

    /**
     * Open a screen (null closes): ScreenEvent.Opening may cancel or replace it; the old screen gets
     * m_7861_ (removed), the new one is sized and initialised. A setScreen asked for while one runs
     * (e.g. from a packet handled inside removed()) runs right after it, as the game's task queue would.
     */
    public void m_91152_(Screen screen) {
        // Unlike the real client, a null screen here always just closes; the real one substitutes
        // the title screen when there is no level and the death screen for a dead player.
        if (settingScreen) {
            pendingScreens.add(screen);
            return;
        }
        settingScreen = true;
        try {
            if (screen != null) {
                ScreenEvent.Opening ev = new ScreenEvent.Opening(f_91080_, screen);
                if (MinecraftForge.EVENT_BUS.post(ev)) return;
                screen = ev.getNewScreen();
            }
            Screen old = f_91080_;
            if (old != null && old != screen) old.m_7861_();
            f_91080_ = screen;
            if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } finally {
            settingScreen = false;
        }
        if (!pendingScreens.isEmpty()) m_91152_(pendingScreens.remove(0));
    }

    // ---------------------------------------------------------------- stand-in entry points

    /** Join the world as this server player: a LocalPlayer mirroring it in a ClientLevel viewing its level. */
    public void standinAttach(ServerPlayer sp) {
        f_91073_ = new ClientLevel((ServerLevel) sp.m_9236_());
        f_91074_ = new LocalPlayer(f_91073_, sp);
        f_91072_ = new MultiPlayerGameMode();
        pullFromServer(sp);
        lastSentPos = sp.m_20182_();
    }

    /** Leave the world: close the screen, stop every sound, drop player and level, then one client tick with no world (the title screen's). */
    public void standinDetach() {
        m_91152_(null);
        soundManager.m_120386_(null, null);
        f_91074_ = null;
        f_91073_ = null;
        f_91072_ = null;
        standinTick();
    }

    /** One client tick. */
    public void standinTick() {
        soundManager.standinTick();
        LocalPlayer p = f_91074_;
        if (p != null) syncFromServer(p.standinServerPlayer());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        while (f_91066_.f_92103_.m_90859_()) {
            CameraType[] types = CameraType.values();
            f_91066_.m_92157_(types[(f_91066_.m_92176_().ordinal() + 1) % types.length]);
        }
        if (p != null) {
            p.standinBeginTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            if (f_91080_ == null && !p.m_6084_()) m_91152_(new DeathScreen(null, false));
            else if (f_91080_ instanceof DeathScreen && p.m_6084_()) m_91152_(null);
            else if (f_91080_ == null && p.m_5803_()) m_91152_(new InBedChatScreen());
            else if (f_91080_ instanceof InBedChatScreen && !p.m_5803_()) m_91152_(null);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null) pushToServer(f_91074_);
    }

    /** Server-side moves (teleports, respawns, knock-backs) and dimension changes come back to the client. */
    private void syncFromServer(ServerPlayer sp) {
        if (f_91073_ == null || f_91073_.standinServerLevel() != sp.m_9236_()) {
            f_91073_ = new ClientLevel((ServerLevel) sp.m_9236_());
            f_91074_.standinSetLevel(f_91073_);
            pullFromServer(sp);
        } else if (sp.standinTeleportCount != lastTeleportCount || !sp.m_20182_().equals(lastSentPos)) {
            pullFromServer(sp);
        }
    }

    private void pullFromServer(ServerPlayer sp) {
        LocalPlayer p = f_91074_;
        p.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        p.m_5616_(sp.m_6080_());
        lastTeleportCount = sp.standinTeleportCount;
    }

    /** What the movement packets carry: the local player's position and rotations. */
    private void pushToServer(LocalPlayer p) {
        ServerPlayer sp = p.standinServerPlayer();
        if (sp.m_9236_() != f_91073_.standinServerLevel()) return;
        sp.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        sp.m_146922_(p.m_146908_());
        sp.m_146926_(p.m_146909_());
        sp.m_5616_(p.m_6080_());
        lastSentPos = sp.m_20182_();
    }

    /** One frame: render tick, camera and fog events, hand, HUD layers, then the open screen. */
    public void standinRenderFrame() {
        // Always 0 here; the real client's partial tick varies between 0 and 1 from frame to
        // frame.
        float pt = m_91296_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, pt));
        GuiGraphics g = new GuiGraphics();
        LocalPlayer p = f_91074_;
        if (p != null && f_91073_ != null) {
            Camera camera = new Camera();
            camera.m_90584_(p.m_20185_(), p.m_20188_(), p.m_20189_());
            camera.m_90572_(p.m_146908_(), p.m_146909_());
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, pt, p.m_146908_(), p.m_146909_(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            camera.m_90572_(angles.getYaw(), angles.getPitch());
            lastCamera = camera;
            ViewportEvent.ComputeFogColor fog = new ViewportEvent.ComputeFogColor(camera, pt, 0.75F, 0.85F, 1.0F);
            MinecraftForge.EVENT_BUS.post(fog);
            lastFogColor[0] = fog.getRed(); lastFogColor[1] = fog.getGreen(); lastFogColor[2] = fog.getBlue();
            RenderSystem.setShaderFogStart(VIEW_FOG_START);
            RenderSystem.setShaderFogEnd(VIEW_FOG_END);
            ViewportEvent.RenderFog fogRange = new ViewportEvent.RenderFog(camera, pt, VIEW_FOG_START, VIEW_FOG_END);
            if (MinecraftForge.EVENT_BUS.post(fogRange)) {
                RenderSystem.setShaderFogStart(fogRange.getNearPlaneDistance());
                RenderSystem.setShaderFogEnd(fogRange.getFarPlaneDistance());
            }
            if (f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
                if (playerRenderer == null)
                    playerRenderer = new PlayerRenderer(new EntityRendererProvider.Context(new ItemRenderer(), new BlockRenderDispatcher(), new EntityModelSet()), false);
                playerRenderer.m_7392_(p, p.m_146908_(), pt, new PoseStack(), new MultiBufferSource.StandinRecording(), 0xF000F0);
            }
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent());
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, g, pt))) {
                for (String id : OVERLAYS) {
                    NamedGuiOverlay overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
                    if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, pt, overlay)))
                        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, pt, overlay));
                }
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, pt));
            }
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, pt);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, pt));
        lastGui = g;
    }

    /** What the last frame drew. */
    public GuiGraphics standinLastGui() { return lastGui; }

    /** The renderer that draws the local player in third person. */
    public PlayerRenderer standinPlayerRenderer() { return playerRenderer; }

    public Camera standinLastCamera() { return lastCamera; }

    /** Red, green, blue of the last frame's fog. */
    public float[] standinLastFogColor() { return lastFogColor.clone(); }

    /** A key press: the open screen first; if it does not take it, key mappings (no screen only) and InputEvent.Key. */
    public void standinPressKey(int glfwKey) {
        if (f_91080_ != null && f_91080_.m_7933_(glfwKey, 0, 0)) return;
        if (f_91080_ == null) KeyMapping.standinSet(InputConstants.Type.KEYSYM, glfwKey, true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, 0, GLFW.GLFW_PRESS, 0));
    }

    public void standinReleaseKey(int glfwKey) {
        KeyMapping.standinSet(InputConstants.Type.KEYSYM, glfwKey, false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, 0, GLFW.GLFW_RELEASE, 0));
    }

    /** A left click at GUI coordinates: MouseButton.Pre (cancellable), the screen's m_6375_ (or the attack key), MouseButton.Post. */
    public void standinClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        int button = GLFW.GLFW_MOUSE_BUTTON_LEFT;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_PRESS, 0))) return;
        if (f_91080_ != null) f_91080_.m_6375_(x, y, button);
        else { KeyMapping.standinSet(InputConstants.Type.MOUSE, button, true); attackPicked(); }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, GLFW.GLFW_PRESS, 0));
        if (f_91080_ == null) KeyMapping.standinSet(InputConstants.Type.MOUSE, button, false);
    }

    /** The use key aimed at nothing: the main-hand item's use runs for the server player unless it is cooling down. */
    public void standinUseItem() {
        if (f_91080_ != null || f_91074_ == null) return;
        ServerPlayer sp = f_91074_.standinServerPlayer();
        var hand = net.minecraft.world.InteractionHand.MAIN_HAND;
        var stack = sp.m_21120_(hand);
        if (stack.m_41619_() || sp.m_36335_().m_41519_(stack.m_41720_())) return;
        sp.m_21008_(hand, stack.m_41682_(sp.m_9236_(), sp, hand).m_19095_());
    }

    /** The attack key: the nearest entity under the crosshair within 3 blocks takes the server player's attack. */
    private void attackPicked() {
        LocalPlayer p = f_91074_;
        if (p == null || f_91073_ == null) return;
        ServerPlayer sp = p.standinServerPlayer();
        Vec3 eye = p.m_146892_(), end = eye.m_82549_(p.m_20252_(1.0F).m_82490_(3.0));
        net.minecraft.world.entity.Entity best = null;
        double bestSq = Double.MAX_VALUE;
        for (net.minecraft.world.entity.Entity e : f_91073_.standinEntities()) {
            if (e == p || e == sp) continue;
            var hit = e.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && eye.m_82557_(hit.get()) < bestSq) { best = e; bestSq = eye.m_82557_(hit.get()); }
        }
        if (best != null) best.m_6469_(sp.m_269291_().m_269075_(sp), sp.standinAttackDamage());
    }

    /** Click the centre of the open screen's widget whose label contains the text; false if there is none. */
    public boolean standinClickButton(String label) {
        if (f_91080_ == null) return false;
        for (GuiEventListener l : f_91080_.m_6702_()) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().contains(label)) {
                standinClick(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
                return true;
            }
        }
        return false;
    }
}
