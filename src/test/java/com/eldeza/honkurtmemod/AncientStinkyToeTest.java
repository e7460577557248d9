/*
 * Tests the Ancient Stinky Toe in the world that StandinWorldTest provides. Carrying it must give
 * the player two effects at fixed levels. Using it from the main hand must damage, push and affect
 * nearby mobs once, leave a distant mob and the player untouched, post one chat line, and do
 * nothing more on a second use right after.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 17: the Ancient Stinky Toe, carried and used. */
class AncientStinkyToeTest extends StandinWorldTest {

    /**
     * Spawns a stinky-feet mob at height 64 with the event spawn type at the given x and z.
     */
    private StinkyFeetEntity mob(double x, double z) {
        return spawn(ModEntities.STINKY_FEET.get(), x, 64, z, MobSpawnType.EVENT);
    }

    @Test
    void carriedItGivesSpeedAndResistance() {
        player.m_150109_().m_36054_(new ItemStack(ModItems.ANCIENT_STINKY_TOE.get()));
        tick(40);
        // Effect amplifiers count from zero, so 1 here means level II and 0 means level I.
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(0, player.m_21124_(MobEffects.f_19606_).m_19564_());
    }

    @Test
    void usedItBlastsMobsWithinTwelveBlocksOnceUntilItCoolsDown() {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ANCIENT_STINKY_TOE.get()));
        // Two mobs close to the origin, and one at x 20.5 that the test expects to lie out of
        // reach.
        StinkyFeetEntity east = mob(4.5, 0.5), north = mob(0.5, -6.5), far = mob(20.5, 0.5);
        tick(1);
        // The untouched far mob supplies the full-health baseline for all three.
        float full = far.m_21223_();
        mc.standinUseItem();
        assertEquals(full - 16, east.m_21223_());
        assertEquals(full - 16, north.m_21223_());
        assertEquals(full, far.m_21223_());
        assertEquals(player.m_21233_(), player.m_21223_());
        Vec3 pushE = east.m_20184_(), pushN = north.m_20184_();
        assertTrue(pushE.f_82479_ > 1 && pushE.f_82480_ > 0, "east pushed up and east: " + pushE);
        assertTrue(pushN.f_82481_ < -1 && pushN.f_82480_ > 0, "north pushed up and north: " + pushN);
        for (StinkyFeetEntity e : new StinkyFeetEntity[] {east, north}) {
            assertTrue(e.m_21023_(MobEffects.f_19604_) && e.m_21023_(MobEffects.f_19597_));
        }
        assertFalse(far.m_21023_(MobEffects.f_19604_));
        assertTrue(chat().contains("The Ancient Stinky Toe blasts everything around you!"), chat());

        // A use one tick later must change nothing: no further damage and still just the first
        // chat line.
        tick(1);
        mc.standinUseItem();
        assertEquals(full - 16, east.m_21223_());
        assertEquals(1, player.standinChat.size());
    }
}
