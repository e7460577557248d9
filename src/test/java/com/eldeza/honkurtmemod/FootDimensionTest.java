/*
 * Covers entry into the foot dimension through Stinky Feet's dialogue and what follows there.
 * stinky spawns the entity and talkAndClick stands the player three blocks away looking at it,
 * presses X and clicks a dialogue button; enter combines the two with "Enter" and returns the foot
 * level. The tests check the landing platform, the gear handed out, the client copy of the
 * dimension origin, the arenas, the ground in newly loaded chunks, arena locking before and after
 * a world restart, the map screen, respawning there, and the five-feet return and claim. count
 * sums stack sizes over every inventory slot.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.FootMapScreen;
import com.eldeza.honkurtmemod.client.NoobQuestClientHandler;
import com.eldeza.honkurtmemod.client.StinkyFeetDialogueScreen;
import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.init.ModBlocks;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.quest.FootDimensionHandler;
import com.eldeza.honkurtmemod.quest.FootDimensionHandler.ArenaData;

import java.util.Collections;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 11: the foot dimension, its arenas, the escape and the reward (and job 18's knife in the gear check). */
class FootDimensionTest extends StandinWorldTest {

    private StinkyFeetEntity stinky() {
        // Uses MobSpawnType.EVENT and ticks once so the new entity is present before any talk.
        StinkyFeetEntity e = spawn(ModEntities.STINKY_FEET.get(), 0.5, 64, 4.5, MobSpawnType.EVENT);
        tick(1);
        return e;
    }

    /** X on Stinky Feet, then the dialogue's button. */
    private void talkAndClick(StinkyFeetEntity e, String button) {
        // Stands at z 1.5, three blocks from a Stinky Feet spawned at z 4.5, aiming half of
        // m_20206_() above its position.
        standAndLook(0.5, 64, 1.5, e.m_20182_().m_82520_(0, e.m_20206_() / 2, 0));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertInstanceOf(StinkyFeetDialogueScreen.class, mc.f_91080_);
        // The click fails the test if the open dialogue has no button with that label.
        assertTrue(mc.standinClickButton(button), button);
        tick(1);
    }

    private ServerLevel enter() {
        talkAndClick(stinky(), "Enter");
        return server.m_129880_(FootDimensionHandler.FOOT_DIM_KEY);
    }

    private boolean is(ServerLevel level, int x, int y, int z, Block block) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    private List<? extends PathfinderMob> bosses(ServerLevel foot, ArenaData a) {
        // Finds arena a's bosses by class within 48 blocks of its centre.
        return foot.m_45976_(a.bossClass, new AABB(a.getCenter(foot)).m_82400_(48));
    }

    private int count(Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (player.m_150109_().m_8020_(i).m_150930_(item)) n += player.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /**
     * Suppliers, so the items are looked up only when used. The Arab foot comes first, so
     * giveAllFeet gives it first, and the claim test relies on it sitting in slot 0.
     */
    private static final List<java.util.function.Supplier<Item>> FEET = List.of(ModItems.ARAB_FOOT::get,
            ModItems.DUCK_FOOT::get, ModItems.BUZZVILLAGER_FOOT::get, ModItems.GIGA_TOE_FOOT::get, ModItems.ENTITY_DUMB_FOOT::get);

    private void giveAllFeet() {
        FEET.forEach(f -> player.m_150109_().m_36054_(new ItemStack(f.get())));
    }

    @Test
    void enteringPutsThePlayerOnThePlatformInIronGearWithTheArenas() {
        // Both origin fields are set to -999 first, so the later equality checks pass only if
        // entering updates them.
        NoobQuestClientHandler.footOriginX = NoobQuestClientHandler.footOriginZ = -999; // stale until synced
        ServerLevel foot = enter();
        assertSame(foot, player.m_9236_());
        assertTrue(foot.m_8055_(player.m_20183_().m_7495_()).m_60713_(ModBlocks.STINKY_GRASS_BLOCK.get()));
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42469_));
        // The entry gear includes exactly one Items.f_42383_.
        assertEquals(1, count(Items.f_42383_));
        BlockPos origin = FootDimensionHandler.getDimensionOrigin(foot);
        assertEquals(origin.m_123341_(), NoobQuestClientHandler.footOriginX);
        assertEquals(origin.m_123343_(), NoobQuestClientHandler.footOriginZ);
        for (ArenaData a : FootDimensionHandler.ARENAS) {
            // Each arena's centre block must be its own floor block, and each arena must hold
            // exactly one boss.
            assertTrue(foot.m_8055_(a.getCenter(foot)).m_60713_(a.floorSupplier.get().m_60734_()), a.name);
            assertEquals(1, bosses(foot, a).size(), a.name);
        }
        assertTrue(chat().contains("Welcome to the foot dimension!"), chat());
    }

    @Test
    void theGearCheckCountsTheKitchenKnifeAsAWeapon() {
        // When MUTFAK_BICAGI is already carried, no Items.f_42383_ is given, and the knife stays
        // as the only one.
        player.m_150109_().m_36054_(new ItemStack(ModItems.MUTFAK_BICAGI.get()));
        enter();
        assertEquals(0, count(Items.f_42383_));
        assertEquals(1, count(ModItems.MUTFAK_BICAGI.get()));
    }

    @Test
    void loadedChunksTurnIntoStinkyGround() {
        ServerLevel foot = enter();
        // Moving the player about 140 blocks from the platform loads new chunks, which must show
        // stinky grass at y 63, stinky dirt at 61, foot stone at 58 and Blocks.f_50069_ at 50.
        standAndLook(-100.5, 64, 100.5, player.m_20182_());
        assertTrue(is(foot, -100, 63, 100, ModBlocks.STINKY_GRASS_BLOCK.get()));
        assertTrue(is(foot, -100, 61, 100, ModBlocks.STINKY_DIRT.get()));
        assertTrue(is(foot, -100, 58, 100, ModBlocks.FOOT_STONE.get()));
        assertTrue(is(foot, -100, 50, 100, Blocks.f_50069_));
    }

    @Test
    void anArenaLocksOnEntryAndOpensWhenItsBossDies() {
        ServerLevel foot = enter();
        ArenaData arab = FootDimensionHandler.ARENAS.get(0);
        BlockPos c = arab.getCenter(foot);
        // Five blocks south of arena 0's centre, on its floor; the lock must happen within 10
        // ticks.
        standAndLook(c.m_123341_() + 0.5, c.m_123342_() + 1, c.m_123343_() + 5.5, player.m_20182_());
        tick(10);
        // The wall is checked 12 blocks east of the centre, one above the floor, and the ceiling
        // 15 blocks above the centre.
        assertTrue(is(foot, c.m_123341_() + 12, c.m_123342_() + 1, c.m_123343_(), Blocks.f_50375_), "wall");
        assertTrue(is(foot, c.m_123341_(), c.m_123342_() + 15, c.m_123343_(), Blocks.f_50375_), "ceiling");
        assertTrue(chat().contains("The arena is locked!"), chat());
        assertTrue(mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().m_135815_().equals("boss_music")));

        PathfinderMob boss = bosses(foot, arab).get(0);
        boss.m_21153_(1f); // the fight itself is job 12's
        // Lowered to 6 so the full heal after the boss dies can be seen.
        player.m_21153_(6f);
        // Two blocks north of the boss, looking one block above its position; the click must
        // finish off the boss at 1 health.
        standAndLook(boss.m_20185_(), boss.m_20186_(), boss.m_20189_() - 2, boss.m_20182_().m_82520_(0, 1, 0));
        mc.standinClick(0, 0);
        tick(10);
        assertFalse(boss.m_6084_());
        assertTrue(is(foot, c.m_123341_() + 12, c.m_123342_() + 1, c.m_123343_(), Blocks.f_50016_), "wall gone");
        assertTrue(is(foot, c.m_123341_(), c.m_123342_() + 15, c.m_123343_(), Blocks.f_50016_), "ceiling gone");
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(chat().contains("The arena is open again.") && chat().contains("Your health is restored."), chat());
        assertTrue(mc.m_91106_().standinPlaying().stream().noneMatch(s -> s.m_7904_().m_135815_().equals("boss_music")));
    }

    @Test
    void anArenaLockedWhenTheServerStopsLocksAgainAfterAndOpensWhenItsBossDies() {
        ServerLevel foot = enter();
        BlockPos c = FootDimensionHandler.ARENAS.get(0).getCenter(foot);
        standAndLook(c.m_123341_() + 0.5, c.m_123342_() + 1, c.m_123343_() + 5.5, player.m_20182_());
        tick(10);
        assertTrue(is(foot, c.m_123341_() + 12, c.m_123342_() + 1, c.m_123343_(), Blocks.f_50375_), "wall");

        Main.restartWorld();
        // The old server and player belong to the world before the restart, so both are fetched
        // again. c is kept because the arena must lock at the same place.
        server = Main.standinServer();
        player = server.standinPlayers().get(0);
        foot = server.m_129880_(FootDimensionHandler.FOOT_DIM_KEY);
        tick(10); // the player is still in the arena: it locks again
        ArenaData arab = FootDimensionHandler.ARENAS.get(0);
        assertTrue(is(foot, c.m_123341_() + 12, c.m_123342_() + 1, c.m_123343_(), Blocks.f_50375_), "the same wall again");
        // 1000 damage from a player source kills the boss after the restart.
        bosses(foot, arab).get(0).m_6469_(player.m_269291_().m_269075_(player), 1000f);
        tick(10);
        assertTrue(is(foot, c.m_123341_() + 12, c.m_123342_() + 1, c.m_123343_(), Blocks.f_50016_), "wall gone");
        assertTrue(is(foot, c.m_123341_(), c.m_123342_() + 15, c.m_123343_(), Blocks.f_50016_), "ceiling gone");
    }

    @Test
    void theMapShowsTheArenasAndThePlayer() {
        enter();
        // Holding a single foot is enough for the map hint to show.
        player.m_150109_().m_36054_(new ItemStack(ModItems.ARAB_FOOT.get()));
        tick(1);
        assertTrue(mc.standinLastGui().standinShows("Press M for the map"));
        mc.standinPressKey(GLFW.GLFW_KEY_M);
        tick(1);
        assertInstanceOf(FootMapScreen.class, mc.f_91080_);
        List<String> drawn = mc.standinLastGui().standinStrings;
        for (String name : List.of("Arab", "Duck", "Buzzvillager", "Giga Toe", "Entity Dumb"))
            assertTrue(drawn.contains(name), name);
        // The one foot held gives one "[✓]"; the other four arenas show "⚔".
        assertEquals(1, Collections.frequency(drawn, "[✓]"));
        assertEquals(4, Collections.frequency(drawn, "⚔"));
        // The (int) casts round toward zero, so x -100.7 is shown as -100.
        assertTrue(mc.standinLastGui().standinShows(String.format("Siz (%d, %d)", (int) player.m_20185_(), (int) player.m_20189_())));
        // Pressing M again closes the map.
        mc.standinPressKey(GLFW.GLFW_KEY_M);
        tick(1);
        assertNull(mc.f_91080_);
    }

    @Test
    void aTrappedPlayerRespawnsOnThePlatform() {
        ServerLevel foot = enter();
        standAndLook(-100.5, 64, 100.5, player.m_20182_());
        // 1000 damage far from the platform kills the player; after "Respawn" they must be back in
        // the foot dimension at the origin's x plus 0.5, on stinky grass.
        player.m_6469_(player.m_269291_().m_269341_(), 1000f);
        tick(1);
        assertTrue(mc.standinClickButton("Respawn"));
        tick(1);
        assertSame(foot, player.m_9236_());
        BlockPos origin = FootDimensionHandler.getDimensionOrigin(foot);
        assertEquals(origin.m_123341_() + 0.5, player.m_20185_());
        assertTrue(foot.m_8055_(player.m_20183_().m_7495_()).m_60713_(ModBlocks.STINKY_GRASS_BLOCK.get()));
        assertTrue(chat().contains("You are trapped in the foot dimension"), chat());
    }

    @Test
    void allFiveFeetSendThePlayerHomeForTheAncientToe() {
        StinkyFeetEntity stinky = stinky();
        talkAndClick(stinky, "Enter");
        giveAllFeet();
        // The full set must be noticed within 40 ticks, and 30 more bring the player back to the
        // spot where they spoke with Stinky Feet.
        tick(40);
        assertTrue(mc.standinLastGui().standinShows("You hold all five feet!"), "green fade");
        tick(30);
        assertSame(overworld(), player.m_9236_());
        assertEquals(0.5, player.m_20185_());
        assertEquals(1.5, player.m_20189_());

        // Claiming takes all five feet and gives one Ancient Stinky Toe.
        talkAndClick(stinky, "Claim");
        for (var f : FEET) assertEquals(0, count(f.get()));
        assertEquals(1, count(ModItems.ANCIENT_STINKY_TOE.get()));
        assertTrue(chat().contains("You earned the Ancient Stinky Toe!"), chat());
    }

    @Test
    void theClaimNeedsAllFiveFeetOnTheServer() {
        StinkyFeetEntity stinky = stinky();
        giveAllFeet();
        standAndLook(0.5, 64, 1.5, stinky.m_20182_().m_82520_(0, 1, 0));
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        // The dialogue was opened while all five feet were held. Removing one before the click
        // shows that the server checks the inventory again when the claim arrives.
        player.m_150109_().m_8020_(0).m_41774_(1); // the Arab foot is lost while the dialogue is open
        assertTrue(mc.standinClickButton("Claim"));
        tick(1);
        assertTrue(chat().contains("Bring me all five feet first."), chat());
        assertEquals(0, count(ModItems.ANCIENT_STINKY_TOE.get()));
        // A refused claim keeps the other feet, such as the one Duck foot.
        assertEquals(1, count(ModItems.DUCK_FOOT.get()));
    }
}
