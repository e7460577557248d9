/*
 * Checks that looking at an Enderman starts a timed love cutscene, and that the player's death
 * ends it. The tests set the player's position and view with standAndLook, then read the
 * server-side EndermanLoveHandler.endermanLoveActive flag together with the client's
 * CutsceneManager state, camera mode and love music. The main test ticks one at a time and records
 * each tick where the camera phase changes or the scene ends, then compares that list with an
 * exact schedule. A Keko attack during the scene checks that damage is blocked.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.CutsceneManager;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.event.EndermanLoveHandler;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModSounds;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 20: a player who looks at an Enderman gets the love scene instead of an angry Enderman. */
class EndermanLoveTest extends StandinWorldTest {

    private boolean loveMusic() {
        // Compares full sound locations with LOVE_MUSIC's, not just a name part.
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().equals(ModSounds.LOVE_MUSIC.get().m_11660_()));
    }

    @Test
    void lookingAtAnEndermanPlaysTheLoveSceneToItsEndLookingAwayDoesNot() {
        EnderMan enderman = spawn(EntityType.f_20566_, 6.5, 64, 0.5, MobSpawnType.NATURAL);
        KekoEntity keko = spawn(ModEntities.KEKO.get(), 0.5, 64, 8.5, MobSpawnType.NATURAL);
        KekoEntity other = spawn(ModEntities.KEKO.get(), 1.5, 64, 8.5, MobSpawnType.NATURAL);
        // The player stands at (0.5, 64, 0.5) and faces toward negative x, away from the Enderman
        // at x 6.5.
        standAndLook(0.5, 64, 0.5, new Vec3(-10, 65.6, 0.5));
        tick(20);
        assertFalse(EndermanLoveHandler.endermanLoveActive, "no scene while looking away");
        assertFalse(CutsceneManager.isCutsceneActive());
        assertNull(enderman.m_5448_());
        // No tick of its own follows, so the scene, music and flag must be active as soon as the
        // player turns toward the Enderman.
        standAndLook(0.5, 64, 0.5, enderman.m_146892_());

        assertTrue(CutsceneManager.isEndermanLoveActive());
        assertTrue(EndermanLoveHandler.endermanLoveActive);
        assertTrue(loveMusic(), "love music");
        assertEquals(0, CutsceneManager.getCurrentCameraPhase());
        assertNull(enderman.m_5448_(), "the Enderman is not angry");
        // One Keko calls m_7327_ on the other; keko's health must stay at 30.
        other.m_7327_(keko);
        assertEquals(30.0f, keko.m_21223_(), "Kekos take no damage during the scene");

        List<String> changes = new ArrayList<>();
        int phase = 0;
        // Stops at the end of the scene or after 320 ticks. A change is logged as "tick:phase",
        // and the end as "tick:end".
        for (int t = 1; t <= 320 && CutsceneManager.isCutsceneActive(); t++) {
            tick(1);
            if (!CutsceneManager.isCutsceneActive()) changes.add(t + ":end");
            else if (CutsceneManager.getCurrentCameraPhase() != phase) changes.add(t + ":" + (phase = CutsceneManager.getCurrentCameraPhase()));
        }
        // Phase 0 is already showing before the loop, and phase 1 arrives at tick 99, phase 2 at
        // 199 and the end at 299: one phase every 100 ticks.
        assertEquals(List.of("99:1", "199:2", "299:end"), changes);
        assertFalse(EndermanLoveHandler.endermanLoveActive);
        // The camera mode must be first person again once the scene is over.
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertFalse(loveMusic());
        tick(20);
        assertFalse(CutsceneManager.isCutsceneActive(), "the scene does not start over at once");
    }

    @Test
    void thePlayersDeathEndsTheScene() {
        EnderMan enderman = spawn(EntityType.f_20566_, 6.5, 64, 0.5, MobSpawnType.NATURAL);
        standAndLook(0.5, 64, 0.5, enderman.m_146892_());
        assertTrue(EndermanLoveHandler.endermanLoveActive);
        // 100 damage from a source built from the Enderman kills the player.
        player.m_6469_(player.m_269291_().m_269333_(enderman), 100);
        tick(1);
        assertFalse(EndermanLoveHandler.endermanLoveActive);
        assertFalse(CutsceneManager.isCutsceneActive());
    }
}
