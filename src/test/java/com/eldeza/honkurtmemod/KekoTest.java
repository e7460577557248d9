/*
 * Drives the Keko features through simulated player input and server ticks. A melee click on a
 * Keko must start a timed ambush cutscene with a surrounding wave, cancel damage to the player
 * while it runs and leave every Keko hostile afterwards, and the same ambush must also end cleanly
 * outside the overworld. A knife item must add damage, and pressing X with a coin in the inventory
 * must turn a Keko into a bodyguard. Each test builds its world through the inherited spawn,
 * standAndLook, tick and click helpers and reads client state from the static CutsceneManager, so
 * assertions depend on ticks running in the order written.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.CutsceneManager;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.quest.FootDimensionHandler;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 5: hitting a Keko starts the ambush cutscene; a 50-kuruş coin hires one as a bodyguard. */
class KekoTest extends StandinWorldTest {

    private KekoEntity spawnKeko(double x, double z) {
        // Always spawns at y 64, the same height faceKeko stands the player at, so the player
        // looks straight across at it.
        return spawn(ModEntities.KEKO.get(), x, 64, z, MobSpawnType.EVENT);
    }

    private List<KekoEntity> kekos() {
        return all(KekoEntity.class);
    }

    private boolean playing(Object sound) {
        // Takes Object and casts it to SoundEvent inside the stream, so passing anything else
        // throws ClassCastException; a sound counts as playing when its location matches one the
        // client sound manager reports.
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().equals(((net.minecraft.sounds.SoundEvent) sound).m_11660_()));
    }

    /** Stands 3 blocks west of the Keko, looks at its eyes. */
    private void faceKeko(KekoEntity k) {
        standAndLook(k.m_20185_() - 3, 64, k.m_20189_(), k.m_146892_());
    }

    @Test
    void hitStartsTheAmbushWithCameraPhasesAndEndsAggressive() {
        KekoEntity keko = spawnKeko(3.5, 0.5);
        faceKeko(keko);
        // One click at the screen origin while facing the Keko is the hit that triggers the
        // ambush; right after it the Keko must read 30 and the client scene, music and
        // third-person camera must already be on.
        mc.standinClick(0, 0);
        assertEquals(30.0f, keko.m_21223_());
        assertTrue(CutsceneManager.isCutsceneActive());
        assertTrue(playing(ModSounds.KEKO_MUSIC.get()), "keko music");
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
        // The wave is every Keko except the one hit; its size may be anywhere from 60 to 65, and
        // each member must be 38 to 66 blocks from the player, measured on x and z only so height
        // is ignored.
        List<KekoEntity> wave = kekos().stream().filter(k -> k != keko).toList();
        assertTrue(wave.size() >= 60 && wave.size() <= 65, "wave: " + wave.size());
        wave.forEach(k -> { double d = Math.sqrt(Math.pow(k.m_20185_() - player.m_20185_(), 2) + Math.pow(k.m_20189_() - player.m_20189_(), 2));
            assertTrue(d >= 38 && d <= 66, "distance " + d); });

        // Health is sampled before the loop so the later assertion proves the attack at tick 100
        // did no damage.
        float health = player.m_21223_();
        List<String> changes = new ArrayList<>();
        int phase = 0;
        // Steps one tick at a time for up to 350 ticks, logging each camera-phase change as
        // "tick:phase" and the first tick with no cutscene as "tick:end"; the break stops further
        // entries once the scene is over.
        for (int t = 1; t <= 350; t++) {
            tick(1);
            // At tick 100, during phase 1, one wave Keko attacks the player directly so the
            // cancelled-damage rule is exercised mid-scene.
            if (t == 100) wave.get(0).m_7327_(player);
            if (!CutsceneManager.isCutsceneActive()) { changes.add(t + ":end"); break; }
            if (CutsceneManager.getCurrentCameraPhase() != phase) changes.add(t + ":" + (phase = CutsceneManager.getCurrentCameraPhase()));
        }
        // Phases advance every 87 ticks (87, 174, 261) and the scene ends at 350, so a shifted or
        // extra phase breaks this exact list.
        assertEquals(List.of("87:1", "174:2", "261:3", "350:end"), changes);
        assertEquals(health, player.m_21223_(), "attacks during the scene are cancelled");
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertFalse(playing(ModSounds.KEKO_MUSIC.get()));
        // After the scene every Keko, the one hit included, must be aggressive and return the
        // player from m_5448_.
        assertTrue(kekos().stream().allMatch(k -> k.getIsAggressive() && k.m_5448_() == player));
    }

    @Test
    void theAmbushEndsForAPlayerOutsideTheOverworld() {
        // Teleports the player into the FOOT_DIM_KEY level and ticks once so the client follows
        // before the Keko is spawned there and clicked.
        ServerLevel foot = server.m_129880_(FootDimensionHandler.FOOT_DIM_KEY);
        player.m_8999_(foot, 0.5, 64, 0.5, 0f, 0f);
        tick(1);
        KekoEntity keko = spawn(foot, ModEntities.KEKO.get(), 3.5, 64, 0.5, MobSpawnType.SPAWN_EGG);
        faceKeko(keko);
        mc.standinClick(0, 0);
        assertTrue(CutsceneManager.isCutsceneActive());
        // 350 ticks matches the scene length traced in the overworld test; both the server-side
        // static flag on KekoEntity and the client manager must be cleared.
        tick(350);
        assertFalse(KekoEntity.globalCutsceneActive);
        assertFalse(CutsceneManager.isCutsceneActive(), "the client scene ended");
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        // Walking 7 blocks west and arriving at x -3.5 shows the scene no longer holds the player.
        mc.f_91074_.standinMoveTo(-3.5, 64, 0.5);
        tick(1);
        assertEquals(-3.5, player.m_20185_(), 0.01, "the player walks again");
    }

    @Test
    void theKitchenKnifeHurtsMoreThanAFist() {
        // Two villagers 6 blocks apart on z, one per swing, so the knife hit never lands on an
        // already damaged target.
        Villager bare = spawn(EntityType.f_20492_, 3.5, 64, 0.5, MobSpawnType.EVENT);
        Villager cut = spawn(EntityType.f_20492_, 3.5, 64, 6.5, MobSpawnType.EVENT);
        standAndLook(0.5, 64, 0.5, bare.m_146892_());
        mc.standinClick(0, 0);
        // The bare click does 1 damage (20 to 19); after the knife is added the second villager
        // drops to 14, 1 plus the knife's 5.
        assertEquals(19f, bare.m_21223_());
        player.m_150109_().m_36054_(new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        standAndLook(0.5, 64, 6.5, cut.m_146892_());
        mc.standinClick(0, 0);
        assertEquals(14f, cut.m_21223_(), "1 + the knife's 5");
    }

    @Test
    void coinHiresABodyguardThatDefendsItsOwner() {
        KekoEntity keko = spawnKeko(3.5, 0.5);
        faceKeko(keko);
        // First X press with no coin: the Keko refuses in chat and stays unhired.
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertTrue(chat().endsWith("No money, no bodyguard."), chat());
        assertFalse(keko.isHired());

        // With one coin the same key hires it: bodyguard name, the kitchen knife in hand, 40
        // health, and no inventory slot may still hold the coin.
        player.m_150109_().m_36054_(new ItemStack(ModItems.ELLI_KURUS.get()));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertTrue(chat().endsWith("Alright boss, I've got your back."), chat());
        assertTrue(keko.isHired());
        assertEquals("Keko Bodyguard", keko.m_7770_().getString());
        assertSame(ModItems.MUTFAK_BICAGI.get(), keko.m_21205_().m_41720_());
        assertEquals(40.0f, keko.m_21223_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            assertFalse(player.m_150109_().m_8020_(i).m_150930_(ModItems.ELLI_KURUS.get()), "the coin is spent");

        // A second, unhired Keko attacks the owner; the owner must lose exactly 10 health and the
        // bodyguard must take that attacker as its target.
        KekoEntity thug = spawnKeko(0.5, 3.5);
        thug.m_7327_(player);
        assertEquals(10f, player.m_21233_() - player.m_21223_(), "5 and the knife's 5");
        assertSame(thug, keko.m_5448_());

        // The owner then hits its own guard, whose health must stay at 40.
        faceKeko(keko);
        mc.standinClick(0, 0);
        assertEquals(40.0f, keko.m_21223_(), "the owner cannot hurt the guard");
    }
}
