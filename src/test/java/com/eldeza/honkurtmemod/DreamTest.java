/*
 * Drives the bed-to-dream flow in the test world and checks its results on both server and client.
 * Each test lies the player down in BED, answers the dream dialogue, then ticks and inspects the
 * dream level's entities, the client's open screen, playing sounds, drawn fills and fog values.
 * The timing checks depend on exact tick counts after the answer: the Hogrider is absent after 291
 * ticks and present by 371. Because the dream level is shared, the multi-player test checks that
 * one dreamer's death removes only that dreamer's Hogrider.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.DreamDialogueScreen;
import com.eldeza.honkurtmemod.entity.AnimeGirlEntity;
import com.eldeza.honkurtmemod.entity.HogriderEntity;
import com.eldeza.honkurtmemod.quest.DreamHandler;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import org.junit.jupiter.api.Test;

/** Job 10: lying in a bed opens the dream dialogue; the dream, the Hogrider, the kiss and waking up. */
class DreamTest extends StandinWorldTest {
    /**
     * The bed every test lies in; waking up is expected to put the player at its x and z plus 0.5
     * and 0.2 above its y.
     */
    private static final BlockPos BED = new BlockPos(3, 64, 3);

    /**
     * Looks the dream level up by DreamHandler.RUYA_DIM_KEY on each call instead of caching it.
     */
    private ServerLevel ruya() {
        return server.m_129880_(DreamHandler.RUYA_DIM_KEY);
    }

    /**
     * isInstance also counts subclasses of type, not only exact matches.
     */
    private long count(ServerLevel level, Class<? extends Entity> type) {
        return level.standinEntities().stream().filter(type::isInstance).count();
    }

    /**
     * Compares the name taken from each currently playing sound's location (m_7904_().m_135815_())
     * with sound, so the caller passes only that name.
     */
    private boolean playing(String sound) {
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().m_135815_().equals(sound));
    }

    /**
     * Only a fill of exactly 0xFF000000 (opaque black in ARGB) counts; a translucent black fade
     * would not.
     */
    private boolean blackScreen() {
        return mc.standinLastGui().standinFills.stream().anyMatch(f -> f.color() == 0xFF000000);
    }

    /**
     * Passes dayTime to the overworld before the sleep attempt, which must succeed. One tick must
     * then be enough for the client to open the DreamDialogueScreen.
     */
    private void lieDown(long dayTime) {
        overworld().m_8615_(dayTime);
        assertTrue(player.standinStartSleepInBed(BED));
        tick(1);
        assertInstanceOf(DreamDialogueScreen.class, mc.f_91080_);
    }

    /** Lie down at noon (the mod allows it) and say yes. */
    private void dream() {
        lieDown(6000);
        assertTrue(mc.standinClickButton("Yes"));
        // This tick applies the "Yes" answer on the server.
        tick(1);
    }

    @Test
    void noSkipsToTheNextMorning() {
        lieDown(18000);
        assertTrue(mc.standinLastGui().standinStrings.contains("You are falling asleep. Do you want to dream?"));
        // Answering "No" must close the screen, leave the player in the overworld and put the time
        // at 24000, with the one tick after the answer added.
        assertTrue(mc.standinClickButton("No"));
        tick(1);
        assertFalse(player.m_5803_());
        assertNull(mc.f_91080_);
        // the next morning, plus the one tick that has run since the answer
        assertEquals(24000 + 1, overworld().m_46468_());
        assertSame(overworld(), player.m_9236_());
    }

    @Test
    void yesTakesThePlayerIntoThePinkDream() {
        dream();
        assertSame(ruya(), player.m_9236_());
        // The dream entry point is the centre of block (0, 65, 0), and 28 AnimeGirl entities are
        // expected on arrival.
        assertEquals(new Vec3(0.5, 65, 0.5), player.m_20182_());
        assertFalse(player.m_5803_());
        assertEquals(28, count(ruya(), AnimeGirlEntity.class));
        assertTrue(playing("dreaming_music"));
        // Asks the registered colour handler for vanilla grass at (1, 63, 1) in the client's
        // level; inside the dream it must return the pink 0xFF88E0.
        int grass = RegisterColorHandlersEvent.Block.STANDIN_BLOCK_COLORS.get(Blocks.f_50440_)
                .getColor(Blocks.f_50440_.m_49966_(), mc.f_91073_, new BlockPos(1, 63, 1), 0);
        assertEquals(0xFF88E0, grass);
        assertEquals(28f, RenderSystem.standinFogStart, "pink fog range");
        assertEquals(82f, RenderSystem.standinFogEnd);
    }

    @Test
    void theHogriderComesChasesAndKissesThenThePlayerWakesUp() {
        dream();
        // With the one tick from dream(), there is no Hogrider after 291 ticks but there is one by
        // 371.
        tick(290);
        assertEquals(0, count(ruya(), HogriderEntity.class));
        tick(80); // comes up to the player and stares
        assertEquals(1, count(ruya(), HogriderEntity.class));
        assertInstanceOf(DreamDialogueScreen.class, mc.f_91080_);
        assertTrue(mc.standinLastGui().standinStrings.contains("Hey there, beautiful..."));
        // Both buttons are clicked before any tick, so "..." must be on the dialogue page that
        // "Leave" leads to.
        assertTrue(mc.standinClickButton("Leave"));
        assertTrue(mc.standinClickButton("..."));
        tick(1);
        assertNull(mc.f_91080_);
        assertTrue(mc.standinLastGui().standinStrings.contains("RUN!") && playing("love_bass_music"));
        // Compared with the 28 to 82 range on arrival, the chase fog is 1.5 to 11.5.
        assertEquals(1.5f, RenderSystem.standinFogStart, "the horror pulls the fog close in");
        assertEquals(11.5f, RenderSystem.standinFogEnd);

        // Waits up to 200 ticks for the catch, which the test observes as the Hogrider's removal.
        for (int i = 0; i < 200 && count(ruya(), HogriderEntity.class) > 0; i++) tick(1);
        assertEquals(0, count(ruya(), HogriderEntity.class), "caught");
        assertTrue(chat().contains("Bebeğim gel buraya"), chat());
        assertTrue(playing("kiss_sound") && blackScreen());

        // Waits up to 80 ticks for the return to the overworld after the kiss.
        for (int i = 0; i < 80 && player.m_9236_() != overworld(); i++) tick(1);
        assertSame(overworld(), player.m_9236_());
        assertEquals(new Vec3(BED.m_123341_() + 0.5, BED.m_123342_() + 0.2, BED.m_123343_() + 0.5), player.m_20182_());
        assertEquals(24000, overworld().m_46468_());
        assertFalse(blackScreen());
    }

    @Test
    void aSecondDreamerComingAndDyingLeavesTheFirstOnesDreamAlone() {
        dream();
        // By 320 ticks (321 after the answer) the Hogrider must exist, or orElseThrow fails the
        // test.
        tick(320);
        HogriderEntity hogrider = (HogriderEntity) ruya().standinEntities().stream().filter(HogriderEntity.class::isInstance).findFirst().orElseThrow();
        ServerPlayer first = player;
        // joinAs rebinds player, so the first dreamer is kept in first, and the following dream()
        // applies to the second player.
        joinAs("Player2");
        dream();
        assertSame(ruya(), player.m_9236_());
        assertSame(ruya(), first.m_9236_());
        assertFalse(hogrider.m_213877_(), "the first dreamer's Hogrider stays");
        // The girls are not spawned again for the second dreamer: the count stays 28.
        assertEquals(28, count(ruya(), AnimeGirlEntity.class));
        tick(320);
        assertEquals(2, count(ruya(), HogriderEntity.class), "one Hogrider each");

        // 1000 damage kills the second dreamer; the single tick after it must be enough for that
        // dreamer's Hogrider to go.
        player.m_6469_(player.m_269291_().m_269264_(), 1000f);
        tick(1);
        assertEquals(1, count(ruya(), HogriderEntity.class), "the second dreamer's Hogrider goes with them");
        assertFalse(hogrider.m_213877_(), "the first one's stays");
        assertEquals(28, count(ruya(), AnimeGirlEntity.class));
    }

    @Test
    void dyingInTheDreamEndsIt() {
        dream();
        tick(320);
        assertEquals(1, count(ruya(), HogriderEntity.class));
        assertEquals(28, count(ruya(), AnimeGirlEntity.class));
        // Records the number of stops so far, so that only stops caused by the death are searched.
        int stops = mc.m_91106_().standinStops.size();
        player.m_6469_(player.m_269291_().m_269264_(), 1000f);
        assertFalse(player.m_6084_());
        // Checked with no tick after the blow, so the whole dream crowd has to be removed during
        // the damage call itself.
        assertEquals(0, count(ruya(), AnimeGirlEntity.class) + count(ruya(), HogriderEntity.class));
        assertTrue(mc.m_91106_().standinStops.subList(stops, mc.m_91106_().standinStops.size())
                .stream().anyMatch(id -> id.m_135815_().equals("dreaming_music")));
        // 20 more ticks must not spawn a Hogrider for the dead player.
        tick(20);
        assertEquals(0, count(ruya(), HogriderEntity.class), "no new Hogrider for a dead player");
    }
}
