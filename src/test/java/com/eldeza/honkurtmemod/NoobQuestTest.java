/*
 * Walks the Noob quest through its states NONE, ACCEPTED, FIGHTING, BOSS_DEFEATED and COMPLETED
 * with simulated keys and dialogue buttons. Spawning a Noob brings an anchored Güçlü Köylü nearby;
 * accepting allows a fight that lifts the player to an arena at y 216, boss farts cover the screen
 * until X is pressed, and killing the boss gives chocolate to trade for a coin. Failure paths
 * check that death or logging out mid-fight removes the boss and arena and returns the quest to
 * ACCEPTED. The helpers build on each other, spawnNoob then acceptQuest then startFight, so each
 * test starts at the step it needs.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.GucluKoyluDialogueScreen;
import com.eldeza.honkurtmemod.client.NoobDialogueScreen;
import com.eldeza.honkurtmemod.entity.FartProjectileEntity;
import com.eldeza.honkurtmemod.entity.GucluKoyluEntity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.FartClearPacket;
import com.eldeza.honkurtmemod.network.FartEffectPacket;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.quest.NoobQuestHandler;
import com.eldeza.honkurtmemod.quest.NoobQuestHandler.QuestState;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 4, the Noob quest: talk, accept, fight the Güçlü Köylü, chocolate, reward. */
class NoobQuestTest extends StandinWorldTest {
    /**
     * HUD text the fart tests use to tell whether the brown overlay is up.
     */
    private static final String WIPE_HINT = "Press X to wipe your face";

    private NoobEntity spawnNoob() {
        NoobEntity noob = spawn(ModEntities.NOOB.get(), 20.5, 64, 0.5, MobSpawnType.EVENT);
        // Six ticks after the spawn the Noob's Güçlü Köylü exists, which
        // noobDialogueAcceptAndClose counts on.
        tick(6);
        return noob;
    }

    /** Stands 3 blocks from the entity, looks at its eyes, presses X. */
    private void talkTo(Entity e) {
        // Keeps the entity's own y and stands 3 blocks toward -x; the tick after X lets the server
        // answer before callers look at screens.
        standAndLook(e.m_20185_() - 3, e.m_20186_(), e.m_20189_(), e.m_146892_());
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
    }

    private NoobEntity acceptQuest() {
        NoobEntity noob = spawnNoob();
        talkTo(noob);
        assertTrue(mc.standinClickButton("Accept"));
        tick(1);
        return noob;
    }

    private GucluKoyluEntity startFight() {
        acceptQuest();
        // Before the fight only the Noob's Güçlü Köylü exists, so index 0 is it.
        GucluKoyluEntity guclu = all(GucluKoyluEntity.class).get(0);
        talkTo(guclu);
        assertInstanceOf(GucluKoyluDialogueScreen.class, mc.f_91080_);
        // Records how many sounds were started so far; only entries added after the Fight click
        // are searched for the boss music.
        int sounds = mc.m_91106_().standinHistory.size();
        assertTrue(mc.standinClickButton("Fight"));
        tick(1);
        assertTrue(mc.m_91106_().standinHistory.subList(sounds, mc.m_91106_().standinHistory.size()).stream()
                .anyMatch(m -> m.m_7904_().equals(BOSS_MUSIC)), "boss music started");
        // The fight adds a separate Güçlü Köylü with isBoss set, and the filter picks it out from
        // the non-boss one.
        return all(GucluKoyluEntity.class).stream().filter(g -> g.isBoss).findFirst().orElseThrow();
    }

    private boolean hud(String text) {
        return mc.standinLastGui().standinShows(text);
    }

    /**
     * Sums stack sizes over every slot, so an item split across stacks is counted in full; 0 when
     * absent.
     */
    private int count(Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    private static final ResourceLocation BOSS_MUSIC = new ResourceLocation("honkurtmemod", "boss_music");

    /** The wipe is timed in real frame time: frames a few ms apart until the mud is gone. */
    private void waitForWipe() throws InterruptedException {
        // Gives up after 200 frames, about a second of sleeps, then asserts the mud colour
        // 0xCC4E3114 is gone, so a slow wipe fails instead of hanging.
        for (int i = 0; i < 200 && mc.standinLastGui().standinFills.stream().anyMatch(f -> f.color() == 0xCC4E3114); i++) {
            Thread.sleep(5);
            tick(1);
        }
        assertFalse(mc.standinLastGui().standinFills.stream().anyMatch(f -> f.color() == 0xCC4E3114), "mud gone");
    }

    @Test
    void noobDialogueAcceptAndClose() {
        NoobEntity noob = spawnNoob();
        List<GucluKoyluEntity> gucluList = all(GucluKoyluEntity.class);
        assertEquals(1, gucluList.size());
        // Horizontal distance only: the Güçlü Köylü must be anchored 13 to 23 blocks from the Noob
        // and still be in that range 100 ticks later.
        double d = Math.hypot(gucluList.get(0).m_20185_() - noob.m_20185_(), gucluList.get(0).m_20189_() - noob.m_20189_());
        assertTrue(gucluList.get(0).hasAnchor() && d >= 13 && d <= 23, "anchored Güçlü Köylü at " + d);
        tick(100);
        d = Math.hypot(gucluList.get(0).m_20185_() - noob.m_20185_(), gucluList.get(0).m_20189_() - noob.m_20189_());
        assertTrue(d >= 13 && d <= 23, "the Güçlü Köylü stays where the Noob put it, at " + d);

        talkTo(noob);
        assertInstanceOf(NoobDialogueScreen.class, mc.f_91080_);
        assertTrue(hud("Noob") && hud("The Güçlü Köylü took my chocolate!"));
        assertTrue(noob.isTalking());
        // Esc closes the dialogue; after one tick the Noob stops talking and the quest is still
        // NONE.
        mc.standinPressKey(GLFW.GLFW_KEY_ESCAPE);
        tick(1);
        assertNull(mc.f_91080_);
        assertFalse(noob.isTalking(), "the close packet ends the talk");
        assertEquals(QuestState.NONE, NoobQuestHandler.getQuestState(player));

        talkTo(noob);
        assertTrue(mc.standinClickButton("Accept"));
        tick(1);
        assertNull(mc.f_91080_);
        assertEquals(QuestState.ACCEPTED, NoobQuestHandler.getQuestState(player));
        assertTrue(chat().contains("Find the Güçlü Köylü near the Noob"));
        assertFalse(noob.isTalking());
    }

    @Test
    void fightPutsPlayerInArenaAgainstBoss() {
        GucluKoyluEntity boss = startFight();
        assertEquals(QuestState.FIGHTING, NoobQuestHandler.getQuestState(player));
        // y 216 is the arena height, the block at y 215 is its floor, and the client's player must
        // report the same height.
        assertEquals(216, (int) player.m_20186_());
        assertEquals(216, (int) mc.f_91074_.m_20186_(), "the client follows the teleport");
        assertFalse(overworld().m_8055_(BlockPos.m_274561_(player.m_20185_(), 215, player.m_20189_())).m_60795_(), "arena floor");
        // Fight setup: chest slot holds Items.f_42469_, exactly one Items.f_42383_ in the
        // inventory, the boss targets the player at 150 health, and a Güçlü Köylü boss bar is
        // shown.
        assertSame(Items.f_42469_, player.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertEquals(1, count(Items.f_42383_));
        assertSame(player, boss.m_5448_());
        assertEquals(150, boss.m_21223_());
        assertTrue(player.standinBossBars.stream().anyMatch(b -> b.m_18861_().getString().equals("Güçlü Köylü")));
    }

    @Test
    void bossFartBringsBrownScreenWipedWithX() throws InterruptedException {
        startFight();
        int t = 0;
        while (!hud(WIPE_HINT) && t++ < 200) tick(1);
        assertTrue(hud(WIPE_HINT), "fart overlay after a fart projectile reached the player " + t + " " + all(FartProjectileEntity.class) + " " + player.m_20182_()+ all(GucluKoyluEntity.class).get(1).m_20182_());
        assertTrue(t > 50, "not before the boss's first cooldown");
        // X clears the hint at once, but the mud fill fades in real time, hence waitForWipe.
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        assertFalse(hud(WIPE_HINT));
        waitForWipe();
    }

    @Test
    void bossDeathGivesChocolateAndSendsPlayerBack() {
        startFight();
        BlockPos start = BlockPos.m_274561_(player.m_20185_(), 64, player.m_20189_());
        GucluKoyluEntity boss = all(GucluKoyluEntity.class).stream().filter(g -> g.isBoss).findFirst().orElseThrow();
        BlockPos arena = BlockPos.m_274561_(player.m_20185_(), 215, player.m_20189_());
        List<ResourceLocation> stops = mc.m_91106_().standinStops;
        int stopsBefore = stops.size();
        // 1000 damage attributed to the player kills the boss in one hit; state and chocolate are
        // checked before any tick.
        boss.m_6469_(player.m_269291_().m_269075_(player), 1000);
        assertEquals(QuestState.BOSS_DEFEATED, NoobQuestHandler.getQuestState(player));
        assertEquals(1, count(ModItems.CIKOLATA.get()));
        // Two ticks let the music stop, the boss bar clear and the player return to y 64, and the
        // arena block at y 215 must be gone.
        tick(2);
        assertTrue(stops.subList(stopsBefore, stops.size()).contains(BOSS_MUSIC), "boss music stopped");
        assertTrue(player.standinBossBars.isEmpty());
        assertEquals(64, (int) player.m_20186_());
        assertTrue(overworld().m_8055_(arena).m_60795_(), "arena removed");
    }

    @Test
    void chocolateToNoobGivesCoin() {
        NoobEntity noob = acceptQuest();
        // Two chocolates are given so the trade can be shown to take exactly one.
        player.m_150109_().m_36054_(new ItemStack(ModItems.CIKOLATA.get(), 2));
        talkTo(noob);
        // With chocolate in the inventory, X trades instead of opening the dialogue, and the quest
        // reaches COMPLETED.
        assertNull(mc.f_91080_, "no dialogue, a trade");
        assertEquals(1, count(ModItems.CIKOLATA.get()));
        assertEquals(1, count(ModItems.ELLI_KURUS.get()));
        assertTrue(chat().contains("<Noob> Thank you for the chocolate! Here are 50 kuruş."));
        assertEquals(QuestState.COMPLETED, NoobQuestHandler.getQuestState(player));
    }

    @Test
    void deathInFightResetsQuest() {
        GucluKoyluEntity boss = startFight();
        BlockPos arena = BlockPos.m_274561_(player.m_20185_(), 215, player.m_20189_());
        // 1000 damage from the boss kills the player; one tick later the boss and arena are gone
        // and the quest is back at ACCEPTED.
        player.m_6469_(player.m_269291_().m_269333_(boss), 1000);
        tick(1);
        assertTrue(boss.m_213877_(), "boss gone");
        assertTrue(overworld().m_8055_(arena).m_60795_(), "arena removed");
        assertEquals(QuestState.ACCEPTED, NoobQuestHandler.getQuestState(player));
        assertTrue(player.standinBossBars.isEmpty());
    }

    @Test
    void loggingOutInFightEndsItAndTheFightCanStartAgain() {
        GucluKoyluEntity boss = startFight();
        BlockPos arena = BlockPos.m_274561_(player.m_20185_(), 215, player.m_20189_());
        logOutAndBackIn();
        assertTrue(boss.m_213877_(), "boss gone");
        assertTrue(overworld().m_8055_(arena).m_60795_(), "arena removed");
        assertEquals(64, (int) player.m_20186_(), "back on the ground");
        assertEquals(QuestState.ACCEPTED, NoobQuestHandler.getQuestState(player));

        // The non-boss Güçlü Köylü remains after the reconnect, and its Fight button must start a
        // new fight at y 216.
        talkTo(all(GucluKoyluEntity.class).stream().filter(g -> !g.isBoss).findFirst().orElseThrow());
        assertTrue(mc.standinClickButton("Fight"));
        tick(1);
        assertEquals(QuestState.FIGHTING, NoobQuestHandler.getQuestState(player));
        assertEquals(216, (int) player.m_20186_());
    }

    @Test
    void fartClearPacketEndsOverlay() throws InterruptedException {
        // Sends the effect and clear packets straight to this player, with no boss, to test the
        // client overlay on its own.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FartEffectPacket(true));
        tick(1);
        assertTrue(hud(WIPE_HINT));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FartClearPacket());
        tick(1);
        assertFalse(hud(WIPE_HINT));
        waitForWipe();
    }
}
