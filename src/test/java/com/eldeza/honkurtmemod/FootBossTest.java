/*
 * Fights each of the five foot-dimension bosses in its arena and checks attacks by exact health
 * values. enterArena sends the player in, waits, moves them into arena i and waits for the lock.
 * It then sets foot and c, which standAt, standAway and first all read, so it must run first in
 * each test. The tests then place the player at chosen distances from the boss and wait for each
 * attack in short windows with tickUntil. Four of the five tests end with killAndPickUp, which
 * kills the boss in one blow and has the player collect the dropped foot.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;
import com.eldeza.honkurtmemod.entity.*;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.quest.FootDimensionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 12–16: the five foot-dimension bosses, each fought in its arena. */
class FootBossTest extends StandinWorldTest {
    /**
     * The foot level and the current arena's centre block, both set by enterArena; null until it
     * runs.
     */
    private ServerLevel foot;
    private BlockPos c;

    /** Stinky Feet sends the player in; some time passes; the player walks into arena i, dz blocks
     *  south of its centre, and the arena locks (boss music on). */
    @SuppressWarnings("unchecked")
    private <T extends PathfinderMob> T enterArena(int i, double dz) {
        // Teleports directly, with no Stinky Feet dialogue, then waits 160 ticks before moving
        // into the arena.
        FootDimensionHandler.teleportToFootDimension(player);
        tick(160);
        foot = server.m_129880_(FootDimensionHandler.FOOT_DIM_KEY);
        FootDimensionHandler.ArenaData arena = FootDimensionHandler.ARENAS.get(i);
        c = arena.getCenter(foot);
        standAt(0, dz);
        // The arena's activeFight flag must be set within 10 ticks of stepping in.
        tickUntil(() -> arena.activeFight, 10);
        assertTrue(playing("boss_music"));
        // The unchecked cast means the caller's T must match arena i's bossClass, or the
        // assignment throws. get(0) fails if no boss is within 48 blocks of the centre.
        return (T) foot.m_45976_(arena.bossClass, new AABB(c).m_82400_(48)).get(0);
    }

    /** The player stands (at rest, feet on the arena floor, or dy above it) at this offset from the arena centre. */
    private void standAt(double dx, double dz) {
        standAt(dx, 0, dz);
    }

    private void standAt(double dx, double dy, double dz) {
        mc.f_91074_.m_20334_(0, 0, 0);
        // Adds 0.5 to reach the block centre and 1 to stand on top of the floor block at c. For
        // example, c (100, 64, 200) with dx 0 and dz 10 gives (100.5, 65, 210.5).
        mc.f_91074_.standinMoveTo(c.m_123341_() + 0.5 + dx, c.m_123342_() + 1 + dy, c.m_123343_() + 0.5 + dz);
    }

    /** The player stands dist blocks north or south of an entity, on the side of the arena centre. */
    private void standAway(Entity from, double dist) {
        // dz is the entity's z offset from the centre; the player is placed dist closer to the
        // centre on z, at the entity's x. For example, an entity at dz 6 with dist 4 puts the
        // player at dz 2, and at dz -6 puts them at dz -2. With dist 0 the player stands on the
        // entity.
        double dz = from.m_20189_() - c.m_123343_() - 0.5;
        standAt(from.m_20185_() - c.m_123341_() - 0.5, dz > 0 ? dz - dist : dz + dist);
    }

    private static void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, so one that already holds costs no ticks; the
        // final assert re-checks it after max ticks.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) tick(1);
        assertTrue(done.getAsBoolean(), "not within " + max + " ticks");
    }

    private <T extends Entity> T first(Class<T> type) {
        // Searches 40 blocks around the centre (enterArena uses 48) and returns null when nothing
        // is found.
        return foot.m_45976_(type, new AABB(c).m_82400_(40)).stream().findFirst().orElse(null);
    }

    private boolean playing(String sound) {
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().m_135815_().equals(sound));
    }

    /** How often the boss music was stopped (startBossMusic stops the track before it plays it from the start). */
    private long bossMusicStops() {
        // Ignores stops with a null location before it compares names.
        return mc.m_91106_().standinStops.stream().filter(id -> id != null && id.m_135815_().equals("boss_music")).count();
    }

    /** The player's last blow kills the boss; then the player walks onto the dropped foot. */
    private void killAndPickUp(LivingEntity boss, Item footItem, String deathLine) {
        // The damage equals the boss's current health, so this one player blow is exactly lethal.
        boss.m_6469_(player.m_269291_().m_269075_(player), boss.m_21223_());
        assertTrue(chat().contains(deathLine), chat());
        assertFalse(playing("boss_music"));
        // The drop must be the first item entity within 40 blocks of the centre.
        ItemEntity drop = first(ItemEntity.class);
        assertSame(footItem, drop.m_32055_().m_41720_());
        // walks onto it again if a knife chicken's blow pushed them off
        tickUntil(() -> { if (!drop.m_213877_()) standAway(drop, 0); return player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(footItem)); }, 40);
    }

    @Test
    void arabIntroThenTntLandsByThePlayerHurtsByDistanceSparesTheArabAndHeDropsHisFoot() {
        ArabBossEntity arab = enterArena(0, 10);
        assertTrue(mc.standinLastGui().standinShows("Yalla! TNT is coming!"), "the Arab intro plays");
        assertTrue(mc.standinLastCamera().m_90583_().m_82554_(mc.f_91074_.m_146892_()) > 3, "the intro camera stands beside the two");
        assertTrue(mc.m_91106_().standinHistory.stream().anyMatch(s -> s.m_7904_().m_135815_().equals("arab_music")));
        TntBombEntity bomb = first(TntBombEntity.class);
        assertNotNull(bomb);
        float[] before = new float[1];
        // Saves the player's health on every tick while the bomb exists, so that once the bomb is
        // gone, before[0] holds the health just before the blast.
        tickUntil(() -> { if (!bomb.m_213877_()) before[0] = player.m_21223_(); return bomb.m_213877_(); }, 40);
        assertTrue(bomb.m_20270_(player) < 2, "landed by the wall next to the player");
        // Blast damage is max(2, 5 - 0.8 × distance). A bomb 1.5 blocks away gives 5 - 1.2 = 3.8.
        // Since the distance is below 2 here, the floor of 2 is not reached.
        assertEquals(Math.max(2f, 5f - 0.8f * bomb.m_20270_(player)), before[0] - player.m_21223_(), 0.01f);
        assertTrue(bomb.m_20270_(arab) < 3.5);
        // The Arab is within 3.5 blocks of the blast but must still be at full health.
        assertEquals(arab.m_21233_(), arab.m_21223_());
        killAndPickUp(arab, ModItems.ARAB_FOOT.get(), "<Arab> You beat me... take my foot.");
        assertTrue(mc.m_91106_().standinStops.stream().anyMatch(id -> id != null && id.m_135815_().equals("arab_music")), "the Arab music stopped");
    }

    @Test
    void duckTeleportsInItsArenaHatchesAKnifeChickenShootsAnOrbAndItsChickensGoWithIt() {
        DuckBossEntity duck = enterArena(1, 6);
        // An orb must appear within 60 ticks, and its hit takes exactly 3 health, leaving 17 of
        // 20.
        tickUntil(() -> first(MagicOrbEntity.class) != null, 60);
        tickUntil(() -> player.m_21223_() < 20, 15);
        assertEquals(17f, player.m_21223_());
        tickUntil(() -> first(KnifeChickenEntity.class) != null, 100);
        KnifeChickenEntity chicken = first(KnifeChickenEntity.class);
        // The chicken hatched by the duck must report the player from m_5448_.
        assertSame(player, chicken.m_5448_());
        double x = duck.m_20185_(), z = duck.m_20189_();
        // Any change in x or z within 30 ticks counts as the teleport, and the duck must then have
        // a pearl projectile in the air.
        tickUntil(() -> duck.m_20185_() != x || duck.m_20189_() != z, 30);
        assertNotNull(first(DuckPearlProjectileEntity.class));
        // Horizontal distance from the arena centre's block centre; the teleports must keep the
        // duck within 11 blocks.
        assertTrue(Math.hypot(duck.m_20185_() - c.m_123341_() - 0.5, duck.m_20189_() - c.m_123343_() - 0.5) < 11);
        killAndPickUp(duck, ModItems.DUCK_FOOT.get(), "<Duck> Quack... take my foot.");
        // Killing the duck must also remove its chicken.
        assertTrue(chicken.m_213877_());
    }

    @Test
    void buzzvillagerSlamRisesMarksTheSpotAndLandsOnThePlayer() {
        BuzzvillagerBossEntity buzz = enterArena(2, 6);
        assertSame(Items.f_42383_, buzz.m_21205_().m_41720_());
        // Waits for the marker: a dust particle 3.5 blocks horizontally from the player, within
        // 0.01.
        tickUntil(() -> foot.standinParticles.stream().anyMatch(p -> p.options() instanceof DustParticleOptions
                && Math.abs(Math.hypot(p.x() - player.m_20185_(), p.z() - player.m_20189_()) - 3.5) < 0.01), 40);
        // While marking, the boss is more than 9 blocks above the arena floor.
        assertTrue(buzz.m_20186_() > c.m_123342_() + 9, "hovers high above the arena");
        assertEquals(20f, player.m_21223_());
        // The landing takes 5 health and puts the boss within 1 block of the player.
        tickUntil(() -> player.m_21223_() < 20, 80);
        assertEquals(15f, player.m_21223_());
        assertTrue(buzz.m_20270_(player) < 1, "came down on the marked spot");
    }

    @Test
    void gigaToeIntroThenGigaMusicStompDashAndFlexReachANearPlayerAndDropsItsFoot() {
        GigaToeBossEntity giga = enterArena(3, 10);
        standAt(8, 5, 8);            // on top of a corner pillar, out of the boss's melee reach
        // The intro's first line must come within 25 ticks. The second line appears 70 ticks
        // later, and giga_music starts only 70 ticks after that, replacing boss_music.
        tickUntil(() -> chat().contains("<Giga Chad> So you came for my toe?"), 25);
        tick(70);
        assertTrue(chat().contains("<Giga Chad> Feel the power of the Giga Toe!"));
        assertFalse(playing("giga_music"));
        tick(70);
        assertTrue(playing("giga_music"));
        assertFalse(playing("boss_music"));
        assertEquals(20f, player.m_21223_());
        // The first hit after the intro takes 1.5 health.
        tickUntil(() -> player.m_21223_() < 20, 240);
        assertEquals(18.5f, player.m_21223_());
        assertNull(player.m_21124_(MobEffects.f_19597_), "the stomp, not the slowing toe shatter");
        // the dash comes from 4 or more blocks away and still hits
        tickUntil(() -> { standAway(giga, 5); return player.m_21223_() < 18.5f; }, 30);
        assertEquals(16.5f, player.m_21223_(), "dash");
        // the flex hurts no one but pushes the player away all the same
        Vec3[] stood = new Vec3[1];
        // Keeps the player 3.5 blocks away and records where they stood on each tick before the
        // boss gains the f_19606_ effect, which marks the flex here.
        tickUntil(() -> { if (giga.m_21023_(MobEffects.f_19606_)) return true; standAway(giga, 3.5); stood[0] = player.m_20182_(); return false; }, 80);
        // Two ticks let the push act; health must be unchanged, and the player must have moved
        // more than 0.5 blocks.
        tick(2);
        assertEquals(16.5f, player.m_21223_());
        assertTrue(player.m_20182_().m_82554_(stood[0]) > 0.5, "pushed " + player.m_20182_().m_82554_(stood[0]));
        killAndPickUp(giga, ModItems.GIGA_TOE_FOOT.get(), "<Giga Toe> My toe... is yours.");
    }

    @Test
    void entityDumbIntroSpinsThenKickStompAndLeapLandAndDropsItsFoot() {
        EntityDumbBossEntity dumb = enterArena(4, 8);
        tickUntil(() -> chat().contains("<Entity Dumb> Who dares to enter my arena?"), 25);
        // the intro runs until the boss music starts over; the head spin and the fart come near its end
        List<Float> spin = new ArrayList<>();
        double top = player.m_20186_();
        long musicStops = bossMusicStops();
        // The intro ends when the boss music's stop count rises. The loop stores the client spin
        // progress every tick, capped at 200 samples, and tracks the player's highest y.
        while (bossMusicStops() == musicStops && spin.size() < 200) {
            tick(1);
            spin.add(NoobQuestClientHandler.getDumbSpinProgress(dumb.m_19879_()));
            top = Math.max(top, player.m_20186_());
        }
        // end is the index of the last sample, so about 160 ticks, which is 8 seconds at 20 ticks
        // per second.
        int end = spin.size() - 1;
        assertEquals(159, end, 1, "about 8 seconds");
        assertTrue(chat().contains("<Entity Dumb> You look dumb.") && chat().contains("<Entity Dumb> Let's see who is dumber!"));
        // The spin is still 0 at 36 samples before the end, 0.5 at 30 before, and 1 on the
        // next-to-last sample.
        assertEquals(0f, spin.get(end - 36));
        assertEquals(0.5f, spin.get(end - 30));
        assertEquals(1f, spin.get(end - 1));
        // The player's feet normally rest at c's y plus 1, so this requires a lift of more than
        // one block.
        assertTrue(top > c.m_123342_() + 2, "the fart launched the player");
        // Each attack is chosen by distance: at 4 blocks a kick takes 5, at 5 blocks a stomp takes
        // 4 and leaves f_19597_ at level 1, and after a 50-tick pause a leap from 8 blocks takes
        // 4.
        standAway(dumb, 4);
        tickUntil(() -> player.m_21223_() < 20, 70);
        assertEquals(15f, player.m_21223_(), "kick");
        standAway(dumb, 5);
        tickUntil(() -> player.m_21223_() < 15, 30);
        assertEquals(11f, player.m_21223_(), "stomp");
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_());
        tick(50);
        standAway(dumb, 8);
        tickUntil(() -> player.m_21223_() < 11, 40);
        assertEquals(7f, player.m_21223_(), "leap");
        killAndPickUp(dumb, ModItems.ENTITY_DUMB_FOOT.get(), "<Entity Dumb> I was... the dumb one.");
    }
}
