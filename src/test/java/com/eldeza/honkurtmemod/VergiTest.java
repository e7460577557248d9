/*
 * Plays the tax man's quest through client input: the player walks up, presses X, clicks a
 * dialogue button by its label, and the test advances ticks before checking server state
 * (advancements, gold in the inventory, dimension, position, entities) and what the client plays
 * and draws. Refusing the Vergi Man starts a countdown and a chase that ends in the Vergi
 * dimension. caught() and ringFight() are shared prefixes that later tests build on. Each test
 * begins in a fresh world, so gold counts start from whatever the test itself hands out.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.VergiDialogueScreen;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.init.ModEntities;

import com.eldeza.honkurtmemod.entity.DayiEntity;
import com.eldeza.honkurtmemod.entity.VergiNpcEntity;
import com.eldeza.honkurtmemod.entity.VomitProjectileEntity;
import com.eldeza.honkurtmemod.quest.NoobQuestHandler;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 6 and 7: the tax man and the Vergi dimension. */
class VergiTest extends StandinWorldTest {

    /** Stand 3 blocks from the mob, look at its chest and press X. */
    private void talkTo(Mob mob, double dz) {
        // The player stands dz blocks along z from the mob at its height and looks at its
        // mid-height; for a mob at z 4.5, dz -3 puts the player at z 1.5.
        standAndLook(mob.m_20185_(), mob.m_20186_(), mob.m_20189_() + dz, mob.m_20182_().m_82520_(0, mob.m_20206_() / 2, 0));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
    }

    @Test
    void yesToTheTaxManAwardsIyiVatandas() {
        VergiManEntity man = spawn(ModEntities.VERGI_MAN.get(), 0.5, 64, 4.5, MobSpawnType.EVENT);
        tick(1);
        talkTo(man, -3);
        assertInstanceOf(VergiDialogueScreen.class, mc.f_91080_);
        assertTrue(mc.standinClickButton("Yes"));
        tick(1);
        assertNull(mc.f_91080_);
        // Completion needs every criterion granted, and the advancement has only the one
        // criterion, so this shows that criterion was granted.
        assertTrue(player.m_8960_().m_135996_(server.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "iyi_vatandas"))).m_8193_());
    }

    private int gold() {
        int n = 0;
        // Sums every slot, so gold split across several stacks still counts in full.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(Items.f_42417_)) n += s.m_41613_();
        }
        return n;
    }

    private boolean horrorMusicPlaying() {
        // Matches on the sound location's path only, in any namespace.
        return mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().m_135815_().equals("horror_music"));
    }

    private boolean horrorOverlayDrawn() {
        // Reads the fills recorded in the last drawn frame, so a frame must have been drawn since
        // the state changed; standAndLook and tick both draw one.
        return mc.standinLastGui().standinFills.stream().anyMatch(f -> f.color() == 0xC2050005);
    }

    @Test
    void noToTheTaxManMeansCountdownChaseAndCapture() {
        // 12 gold up front, so the capture is seen to take all of it.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42417_, 12));
        VergiManEntity man = spawn(ModEntities.VERGI_MAN.get(), 0.5, 64, 4.5, MobSpawnType.EVENT);
        tick(1);
        talkTo(man, -3);
        assertTrue(mc.standinClickButton("No"));
        standAndLook(0.5, 64, -15.5, man.m_20182_());
        assertTrue(player.m_21023_(MobEffects.f_216964_));
        // "5" is the first countdown value shown on screen.
        assertTrue(horrorOverlayDrawn() && mc.standinLastGui().standinStrings.contains("5"));
        assertTrue(horrorMusicPlaying());

        tick(90); // the Vergi Man waits out its countdown where it stands
        assertEquals(4.5, man.m_20189_(), 1e-6);
        // About 120 ticks after the refusal in all; caught() needs only 105 because its player
        // stays 3 blocks away.
        tick(30); // then runs the 20 blocks and catches the player
        assertEquals(NoobQuestHandler.VERGI_DIM_KEY, player.m_9236_().m_46472_());
        assertEquals(new Vec3(0.5, 65, 20.5), player.m_20182_());
        assertEquals(0, gold());
        assertFalse(player.m_21023_(MobEffects.f_216964_));
        assertFalse(horrorOverlayDrawn() || horrorMusicPlaying());
        assertTrue(chat().contains("Welcome to the tax dimension"));

        ServerLevel vergi = (ServerLevel) player.m_9236_();
        // The box spans x and z from -40 to 40 around the dimension's origin; only the giant is
        // inside it.
        List<VergiManEntity> men = vergi.m_45976_(VergiManEntity.class, new net.minecraft.world.phys.AABB(-40, 0, -40, 40, 256, 40));
        assertEquals(1, men.size());
        assertTrue(men.get(0).isGiant());
        assertEquals(new BlockPos(0, 67, -23), men.get(0).m_20183_());
        // Sorting makes the check independent of lookup order: exactly one citizen for each skin
        // type 0 to 3.
        assertEquals(List.of(0, 1, 2, 3), vergi.m_45976_(VergiNpcEntity.class, men.get(0).m_20191_().m_82400_(60))
                .stream().map(VergiNpcEntity::getSkinType).sorted().toList());
        List<DayiEntity> dayis = vergi.m_45976_(DayiEntity.class, men.get(0).m_20191_().m_82400_(60));
        assertEquals(1, dayis.size());
        assertFalse(dayis.get(0).isBoss);
    }

    private static final AABB DIM = new AABB(-40, 0, -40, 40, 256, 40);

    /** Says no to a Vergi Man next to the player and waits to be caught: the start of job 7. */
    private ServerLevel caught() {
        VergiManEntity man = spawn(ModEntities.VERGI_MAN.get(), 0.5, 64, 4.5, MobSpawnType.EVENT);
        tick(1);
        talkTo(man, -3);
        mc.standinClickButton("No");
        // The player never moves away (z 1.5 against the man's 4.5), so the catch comes well
        // inside 105 ticks.
        tick(105);
        assertEquals(NoobQuestHandler.VERGI_DIM_KEY, player.m_9236_().m_46472_());
        return (ServerLevel) player.m_9236_();
    }

    private DayiEntity ringFight(ServerLevel vergi) {
        talkTo(vergi.m_45976_(DayiEntity.class, DIM).get(0), 3);
        // After the fight starts there is still exactly one Dayi, and it is now the boss.
        assertTrue(mc.standinClickButton("Fight"));
        tick(1);
        List<DayiEntity> dayis = vergi.m_45976_(DayiEntity.class, DIM);
        assertEquals(1, dayis.size());
        assertTrue(dayis.get(0).isBoss);
        return dayis.get(0);
    }

    @Test
    void aCitizenPaysFiveGoldOnlyOnce() {
        ServerLevel vergi = caught();
        VergiNpcEntity citizen = vergi.m_45976_(VergiNpcEntity.class, DIM).get(0);
        talkTo(citizen, 3);
        assertInstanceOf(VergiDialogueScreen.class, mc.f_91080_);
        assertTrue(mc.standinClickButton("Take 5 gold"));
        tick(1);
        assertNull(mc.f_91080_);
        // Five, not more: the capture left no gold in the inventory.
        assertEquals(5, gold());

        // A second talk opens no dialogue, adds only a chat line, and pays nothing more.
        talkTo(citizen, 3); // a second X: no dialogue, nothing more
        assertNull(mc.f_91080_);
        assertTrue(chat().endsWith("I already paid you."));
        assertEquals(5, gold());
    }

    @Test
    void dayiRingFightVomitsAtThePlayerAndPaysFiveGoldOnDeath() {
        ServerLevel vergi = caught();
        DayiEntity boss = ringFight(vergi);
        BlockPos ringEdge = new BlockPos(8, 68, -5);
        // This edge block exists only while the ring is sealed for the fight.
        assertTrue(vergi.m_8055_(ringEdge).m_60713_(Blocks.f_50375_), "the ring is sealed");
        standAndLook(0.5, 66, -5.5, boss.m_20182_());

        VomitProjectileEntity vomit = null;
        // Polls for up to 80 ticks and stops on the tick the first vomit appears, so its spawn
        // position is what gets checked.
        for (int t = 0; t < 80 && vomit == null; t++) {
            tick(1);
            vomit = vergi.m_45976_(VomitProjectileEntity.class, DIM).stream().findFirst().orElse(null);
        }
        assertNotNull(vomit, "the boss vomits");
        Vec3 mouth = new Vec3(boss.m_20185_(), boss.m_20188_() - 0.08, boss.m_20189_());
        // Aim is the unit vector from the mouth to 65% of the player's height; a dot product above
        // 0.98 keeps the flight within about 11.5 degrees of it.
        Vec3 aim = player.m_20182_().m_82520_(0, player.m_20206_() * 0.65, 0).m_82546_(mouth).m_82541_();
        assertEquals(0, vomit.m_20182_().m_82554_(mouth), 1e-6, "from the mouth");
        assertTrue(vomit.m_20184_().m_82541_().m_82526_(aim) > 0.98, "toward the player");

        // While Dayi vomits he neither swings nor throws tea, so only the vomit can hurt the player now.
        float hp = player.m_21223_();
        for (int t = 0; t < 20 && !vomit.m_213877_(); t++) tick(1);
        assertTrue(vomit.m_213877_());
        // Removed within 1.5 blocks of a point 1 block above the player's feet.
        assertTrue(vomit.m_20182_().m_82554_(player.m_20182_().m_82520_(0, 1, 0)) < 1.5, "broke on the player");
        assertTrue(player.m_21223_() < hp, "and hurt them");
        assertEquals(boss.m_21233_(), boss.m_21223_(), "no vomit hurts Dayi");

        // 1000 damage as the player's attack kills the boss in one hit; one tick lets the reward
        // and the ring reopening happen.
        boss.m_6469_(player.m_269291_().m_269075_(player), 1000);
        tick(1);
        assertEquals(5, gold());
        assertFalse(vergi.m_8055_(ringEdge).m_60713_(Blocks.f_50375_), "the ring is open again");
    }

    @Test
    void anotherPlayersRespawnLeavesTheDayiFightAlone() {
        ServerLevel vergi = caught();
        DayiEntity boss = ringFight(vergi);
        ServerPlayer first = player;
        // The first player stays in the boss fight; player and the client now belong to Player2.
        joinAs("Player2");
        player.m_6469_(player.m_269291_().m_269264_(), 1000f);
        tick(25); // dead, then back at the overworld spawn
        assertTrue(player.m_6084_());
        assertFalse(boss.m_213877_(), "Dayi still fights the first player");
        // The first player keeps exactly one boss bar, so the fight was not reset.
        assertEquals(1, first.standinBossBars.size());
        assertTrue(vergi.m_8055_(new BlockPos(8, 68, -5)).m_60713_(Blocks.f_50375_), "the ring is still sealed");
    }

    @Test
    void theGiantTakes25GoldAndSendsThePlayerBackWhereTheyWereCaught() {
        ServerLevel vergi = caught();
        VergiManEntity giant = vergi.m_45976_(VergiManEntity.class, DIM).get(0);
        // 24 is one short of the 25 the giant asks for.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42417_, 24));
        // From 8.5 blocks in front of the giant, looking 3 blocks above its feet.
        standAndLook(0.5, 65, -14.5, giant.m_20182_().m_82520_(0, 3, 0));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertNull(mc.f_91080_);
        assertTrue(chat().endsWith("You have 24 gold. Bring 25 gold to pay your tax."));
        assertEquals(24, gold());

        // 24 + 6 = 30, so paying 25 leaves the 5 checked below.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42417_, 6));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertEquals(5, gold());
        assertTrue(mc.standinClickButton("Go home"));
        tick(1);
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        // The spot talkTo used when the player was caught: man at z 4.5, dz -3.
        assertEquals(new Vec3(0.5, 64, 1.5), player.m_20182_());
    }
}
