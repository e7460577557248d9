/*
 * Exercises the SivriSinek mosquito end to end. A mosquito next to the player latches on and
 * drains blood until the player dies; pressing Z starts a client cutscene whose camera shots,
 * captions and family spawns are logged tick by tick until a choice screen opens. Sparing sends
 * the family away, killing brings a giant and ends the scene at (0.5, 64.1, 0.5), and restarting
 * the world mid-scene must reset client state. The client handler keeps its state in static
 * fields, so the before and after hooks keep the world's own mosquito event and any unfinished
 * scene from leaking between tests.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.MosquitoChoiceScreen;
import com.eldeza.honkurtmemod.client.MosquitoCutsceneClientHandler;
import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.MosquitoCutscenePacket;
import com.eldeza.honkurtmemod.quest.MosquitoSavedData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 19: the mosquito drains a latched player; the catch key plays the cutscene; spare or kill. */
class MosquitoTest extends StandinWorldTest {

    private SivriSinekEntity spawnMosquito(double x, double y, double z) {
        return spawn(ModEntities.SIVRISINEK.get(), x, y, z, MobSpawnType.NATURAL);
    }

    private List<SivriSinekEntity> mosquitoes() {
        return all(SivriSinekEntity.class);
    }

    private boolean playing(SoundEvent sound) {
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().equals(sound.m_11660_()));
    }

    private GuiGraphics hud() {
        return mc.standinLastGui();
    }

    /** The camera's offset from the spot (0.5, 64, 0.5) where the player caught the mosquito, as "x,y,z". */
    private String shot() {
        // Subtracts the catch spot from the last camera position and rounds each axis to two
        // decimals, so tiny floating differences do not add spurious entries to the intro
        // timeline.
        Vec3 d = mc.standinLastCamera().m_90583_().m_82546_(new Vec3(0.5, 64, 0.5));
        return String.format("%.2f,%.2f,%.2f", d.f_82479_, d.f_82480_, d.f_82481_);
    }

    /** A mosquito buzzes 2 blocks east; Z catches it; the intro plays up to the choice screen. */
    private SivriSinekEntity catchAndReachChoice() {
        // Spawned relative to the player's current position, so a caller that moved the player
        // first still gets the mosquito 2 blocks east; Z is pressed and released before any tick,
        // and the scene must already be active.
        SivriSinekEntity m = spawnMosquito(player.m_20185_() + 2, 65, player.m_20189_());
        mc.standinPressKey(GLFW.GLFW_KEY_Z);
        mc.standinReleaseKey(GLFW.GLFW_KEY_Z);
        assertTrue(MosquitoCutsceneClientHandler.isCutsceneActive());
        // 400 ticks is when the choice screen first appears in the intro timeline traced by
        // catchKeyPlaysTheIntroPhasesUpToTheChoice.
        tick(400);
        assertInstanceOf(MosquitoChoiceScreen.class, mc.f_91080_);
        return m;
    }

    /**
     * The world's own once-per-world mosquito (VillageSpawnHandler, job 2) would appear near the player at
     * tick 100 and could latch on mid-scene; this world has already had it, so only the test's mosquito flies.
     */
    @BeforeEach
    void worldMosquitoAlreadyCame() {
        MosquitoSavedData.get(overworld()).setEventTriggered(true);
    }

    /** The client's cutscene state is static: end a scene a failed test left running. */
    @AfterEach
    void endLeftoverCutscene() {
        // Feeds END_CUTSCENE straight to the client handler, with -1 for both ids, a zero position
        // and 0, only when a scene is still running.
        if (MosquitoCutsceneClientHandler.isCutsceneActive())
            MosquitoCutsceneClientHandler.handleCutscenePacket(MosquitoCutscenePacket.Action.END_CUTSCENE, -1, -1, Vec3.f_82478_, 0);
    }

    @Test
    void latchedMosquitoDrainsBloodAndKillsAtAHundred() {
        // Spawned one block above the player's spot, so a single tick is enough for it to latch
        // on.
        SivriSinekEntity m = spawnMosquito(0.5, 65, 0.5);
        tick(1);
        assertEquals(player.m_19879_(), m.getAttachedPlayerId());
        // At tick 40: blood 10 and health 18, so blood grows 1 per 4 ticks and the player loses 1
        // health per 20 ticks.
        tick(39);
        assertEquals(10.0f, m.getBloodAmount());
        assertEquals(18.0f, player.m_21223_());
        assertTrue(hud().standinShows("Blood: 10"), hud().standinStrings.toString());
        assertTrue(hud().standinShows("[Z] Catch Mosquito"), hud().standinStrings.toString());
        // 10% of an 81-pixel bar is 8.1, and the fill must be exactly 8 pixels wide in the blood
        // colour.
        assertTrue(hud().standinFills.stream().anyMatch(f -> f.color() == 0xFFD50000 && f.x2() - f.x1() == 8), "blood fill 10% of 81");
        // At tick 360 health is 2 and the player lives; by tick 400 blood would reach 100 and the
        // player dies, after which the mosquito detaches (id -1) and its blood resets to 0.
        tick(320);
        assertEquals(2.0f, player.m_21223_());
        assertTrue(player.m_6084_());
        tick(40);
        assertFalse(player.m_6084_());
        assertEquals(-1, m.getAttachedPlayerId());
        assertEquals(0.0f, m.getBloodAmount());
    }

    @Test
    void catchKeyPlaysTheIntroPhasesUpToTheChoice() {
        SivriSinekEntity father = spawnMosquito(2.5, 65, 0.5);
        mc.standinPressKey(GLFW.GLFW_KEY_Z);
        mc.standinReleaseKey(GLFW.GLFW_KEY_Z);
        assertTrue(MosquitoCutsceneClientHandler.isCutsceneActive());
        assertTrue(playing(ModSounds.MOSQUITO_SAD.get()), "sad music");
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        List<String> changes = new ArrayList<>();
        String last = "";
        // Each tick builds a key from the camera offset plus markers for the plea caption, the
        // baby caption and the choice screen; only changes are logged, as "tick:key".
        for (int t = 1; t <= 400; t++) {
            // At tick 50 the client tries to move the player; the anchor assertion after the loop
            // checks the scene kept it in place.
            if (t == 50) mc.f_91074_.standinMoveTo(6.5, 64, 6.5);
            tick(1);
            String now = shot() + (hud().standinShows("family!") ? " plea" : "") + (hud().standinShows("Daddy!") ? " baby" : "")
                    + (mc.f_91080_ instanceof MosquitoChoiceScreen ? " choice" : "");
            if (!now.equals(last)) changes.add(t + ":" + (last = now));
        }
        // side view, close-up with the plea, plea ends, family shot, baby close-up with the cry, choice
        assertEquals(List.of("1:-2.40,1.25,0.35", "100:-0.40,1.35,0.95 plea", "234:-0.40,1.35,0.95", "240:-1.40,1.10,1.10",
                "340:-0.45,0.40,2.00 baby", "400:-0.45,0.40,2.00 baby choice"), changes);
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_(), "held at the anchor");
        // A black fill starting at y 0 is the top letterbox bar.
        assertTrue(hud().standinFills.stream().anyMatch(f -> f.y1() == 0 && f.color() == 0xFF000000), "letterbox");
        List<SivriSinekEntity> family = mosquitoes().stream().filter(s -> s != father).toList();
        // Besides the father there must be exactly two mosquitoes, variants 1 and 2 in that list
        // order, each at y 64 and z 3.1 and returning true from m_21525_.
        assertEquals(List.of(1, 2), family.stream().map(SivriSinekEntity::getVariant).toList());
        assertTrue(family.stream().allMatch(s -> s.m_21525_() && s.m_20186_() == 64 && Math.abs(s.m_20189_() - 3.1) < 1e-6));
        assertTrue(father.isInCutscene());
        // Esc on the choice screen spares: the thanks line is posted and the scene ends at once.
        mc.standinPressKey(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(chat().contains("Thank you!"), "Esc spares");
        assertFalse(MosquitoCutsceneClientHandler.isCutsceneActive());
    }

    @Test
    void leavingTheWorldMidSceneEndsIt() {
        spawnMosquito(2.5, 65, 0.5);
        mc.standinPressKey(GLFW.GLFW_KEY_Z);
        mc.standinReleaseKey(GLFW.GLFW_KEY_Z);
        // Restarts 150 ticks in, mid-scene; server and player are read again because the old
        // references belong to the previous world.
        tick(150);
        Main.restartWorld();
        server = Main.standinServer();
        player = server.standinPlayers().get(0);
        tick(1);
        assertFalse(MosquitoCutsceneClientHandler.isCutsceneActive());
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertFalse(hud().standinFills.stream().anyMatch(f -> f.y1() == 0 && f.color() == 0xFF000000), "no letterbox");
        mc.f_91074_.standinMoveTo(3.5, 64, 0.5);
        tick(1);
        assertEquals(3.5, player.m_20185_(), 0.01, "free to move");
    }

    @Test
    void spareSendsTheFamilyAwayWithThanks() {
        catchAndReachChoice();
        assertTrue(mc.standinClickButton("Spare"));
        assertNull(mc.f_91080_);
        assertTrue(chat().contains("<Mosquito> Thank you! We will never forget this."), chat());
        assertFalse(MosquitoCutsceneClientHandler.isCutsceneActive());
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertFalse(playing(ModSounds.MOSQUITO_SAD.get()));
        // Father plus the two family members; heights are captured before ticking so each can be
        // compared by index after 10 ticks.
        List<SivriSinekEntity> three = mosquitoes();
        assertEquals(3, three.size());
        List<Double> ys = three.stream().map(SivriSinekEntity::m_20186_).toList();
        tick(10);
        // Each must rise more than half a block and pass z 4 within 10 ticks; after 600 more ticks
        // none may remain.
        for (int i = 0; i < 3; i++) assertTrue(three.get(i).m_20186_() > ys.get(i) + 0.5 && three.get(i).m_20189_() > 4, "flies off");
        // Moving before the long wait checks the player is no longer held at the anchor.
        mc.f_91074_.standinMoveTo(3.5, 64, 0.5);
        tick(600);
        assertTrue(mosquitoes().isEmpty());
        assertEquals(3.5, player.m_20185_(), "free to move");
    }

    @Test
    void killBringsTheGiantAndEndsAtTheRespawnPoint() {
        // The player first moves to (10.5, 64, 10.5), so the final check shows the kill path ends
        // at (0.5, 64.1, 0.5) rather than where the catch happened.
        mc.f_91074_.standinMoveTo(10.5, 64, 10.5);
        tick(1);
        SivriSinekEntity father = catchAndReachChoice();
        assertTrue(mc.standinClickButton("Kill"));
        // Kill removes the father at once and leaves only the giant variant, named and with its
        // theme playing.
        assertTrue(father.m_213877_());
        List<SivriSinekEntity> left = mosquitoes();
        assertEquals(1, left.size());
        SivriSinekEntity giant = left.get(0);
        assertEquals(SivriSinekEntity.VARIANT_GIANT, giant.getVariant());
        assertEquals("Giant Mosquito", giant.m_7770_().getString());
        assertTrue(playing(ModSounds.HOMELANDER_THEME.get()));
        List<String> lines = new ArrayList<>();
        // Ticks until the client scene ends, at most 700, recording each watched caption the first
        // time it shows so the list captures their order.
        for (int t = 1; t <= 700 && MosquitoCutsceneClientHandler.isCutsceneActive(); t++) {
            tick(1);
            for (String s : List.of("You killed my family.", "Now it is your turn.", "<Player> W-what is that?!"))
                if (hud().standinShows(s) && !lines.contains(s)) lines.add(s);
            // At tick 400 both screams must be playing together.
            if (t == 400) assertTrue(playing(ModSounds.MOSQUITO_SCREAM.get()) && playing(ModSounds.DEATH_SCREAM.get()), "screams");
        }
        assertEquals(List.of("You killed my family.", "Now it is your turn.", "<Player> W-what is that?!"), lines);
        assertFalse(MosquitoCutsceneClientHandler.isCutsceneActive());
        assertTrue(giant.m_213877_());
        assertEquals(new Vec3(0.5, 64.1, 0.5), player.m_20182_());
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
    }
}
