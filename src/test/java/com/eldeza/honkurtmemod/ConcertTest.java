/*
 * Drives the village concert end to end. A bell by the player spawns a stage, Enes Batur and named
 * villager fans; looking at the stage starts the song, then Köylü 21 appears, kills Enes and the
 * fans flee. The helpers share the stage position and the sound-history start, so concertByTheBell
 * must run before started, watchTheConcert or the stage coordinates are used. The fight tests
 * check the gear swap that keeps the player's own items, the boss bar, the hero advancement and
 * its diamond reward, and the full reset when the player dies.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.client.Koylu21DialogueScreen;
import com.eldeza.honkurtmemod.entity.EnesBaturEntity;
import com.eldeza.honkurtmemod.entity.Koylu21Entity;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.quest.MosquitoSavedData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 8 and 9: the village concert, Köylü 21's kill of Enes Batur and the fight with him. */
class ConcertTest extends StandinWorldTest {
    /**
     * Stage column, stage base height and the sound-history length when the concert began; all
     * filled by concertByTheBell.
     */
    private int cx, baseY, cz, sounds;

    /**
     * Fans are the villagers that pass m_8077_ and whose name starts with "Villager "; other
     * villagers are left out.
     */
    private List<Villager> fans() {
        return all(Villager.class).stream().filter(v -> v.m_8077_() && v.m_7770_().getString().startsWith("Villager ")).toList();
    }

    /**
     * Counts only sounds played since concertByTheBell recorded the history size, matching on the
     * path part of the sound id.
     */
    private boolean started(String sound) {
        var h = mc.m_91106_().standinHistory;
        return h.subList(sounds, h.size()).stream().anyMatch(s -> s.m_7904_().m_135815_().equals(sound));
    }

    /** A bell by the player: the village spawns its concert; the stage is where Enes Batur stands. */
    private EnesBaturEntity concertByTheBell() {
        sounds = mc.m_91106_().standinHistory.size();
        MosquitoSavedData.get(overworld()).setEventTriggered(true); // the world's one mosquito would drain the player over the long concert
        overworld().m_7731_(new BlockPos(5, 64, 5), Blocks.f_50680_.m_49966_(), 3);
        // 100 ticks let the village build the stage and spawn Enes.
        tick(100);
        EnesBaturEntity enes = all(EnesBaturEntity.class).get(0);
        cx = enes.m_146903_();
        // The stage base lies two blocks below Enes's feet; cx and cz are his block column.
        baseY = (int) enes.m_20186_() - 2;
        cz = enes.m_146907_();
        return enes;
    }

    /** Stand in front of the stage looking at it until Köylü 21 has killed Enes. */
    private Koylu21Entity watchTheConcert(EnesBaturEntity enes) {
        // Stands 16 blocks toward +z from the stage centre, one block above its base, looking at a
        // point three blocks up on the stage.
        standAndLook(cx + 0.5, baseY + 1, cz + 16.5, new Vec3(cx + 0.5, baseY + 3, cz + 0.5));
        // Ticks one at a time for up to 700 ticks, so the loop stops on the tick Enes dies.
        for (int i = 0; i < 700 && enes.m_6084_(); i++) tick(1);
        assertFalse(enes.m_6084_(), "Köylü 21 killed Enes");
        return all(Koylu21Entity.class).get(0);
    }

    private boolean hero() {
        // True once the player's progress on the koyun_kurtaricisi advancement is done.
        return player.m_8960_().m_135996_(server.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "koyun_kurtaricisi"))).m_8193_();
    }

    /** X on Köylü 21 from right in front of him (so no wandering village NPC stands between), then "Fight". */
    private void fight(Koylu21Entity k21) {
        // Stands 1.2 blocks toward +z from him and aims one block above his feet.
        standAndLook(k21.m_20185_(), k21.m_20186_(), k21.m_20189_() + 1.2, k21.m_20182_().m_82520_(0, 1, 0));
        mc.f_91074_.standinLookAt(k21.m_20182_().m_82520_(0, 1, 0)); // keeps him in the crosshair if he stepped aside
        // Renders a frame before the key press, so the press acts on the current aim.
        mc.standinRenderFrame();
        mc.standinPressKey(GLFW.GLFW_KEY_X);
        tick(1);
        // On failure, reports where Köylü 21 is, whether he is already fighting, and which
        // entities within 3 blocks could block the aim.
        assertInstanceOf(Koylu21DialogueScreen.class, mc.f_91080_, () -> "Köylü 21 at " + k21.m_20182_() + ", fighting " + k21.isBossFighting()
                + "; by him " + overworld().m_45933_(k21, k21.m_20191_().m_82400_(3)));
        assertTrue(mc.standinClickButton("Fight"));
        tick(1);
    }

    @Test
    void concertStartsWhenLookedAtAndEndsInPanic() {
        EnesBaturEntity enes = concertByTheBell();
        assertSame(Blocks.f_50074_, overworld().m_8055_(new BlockPos(cx, baseY + 1, cz)).m_60734_());
        assertSame(Blocks.f_50386_, overworld().m_8055_(new BlockPos(cx, baseY + 6, cz - 3)).m_60734_());
        assertSame(ModItems.MIKROFON.get(), enes.m_21205_().m_41720_());
        assertEquals(18, fans().size());
        tick(40);
        // After 40 more ticks with no one looking, neither the singing nor the song may have
        // started.
        assertFalse(enes.isSinging() || started("dolunay_music"), "nobody looked at the stage yet");

        standAndLook(cx + 0.5, baseY + 1, cz + 16.5, new Vec3(cx + 0.5, baseY + 3, cz + 0.5));
        assertTrue(enes.isSinging() && started("dolunay_music"));
        tick(20);
        assertTrue(chat().contains("<Villager 1> Enes! Enes! Enes!"), chat());
        assertTrue(all(Koylu21Entity.class).isEmpty());

        Koylu21Entity k21 = watchTheConcert(enes);
        assertTrue(chat().contains("<Köylü 21> This village is mine now!"), chat());
        Vec3 stage = new Vec3(cx + 0.5, baseY + 1, cz + 0.5);
        // Nearest fan distance before the panic; after 60 ticks every fan must be more than 5
        // blocks farther from the stage than that.
        double before = fans().stream().mapToDouble(v -> v.m_20182_().m_82554_(stage)).min().orElseThrow();
        tick(60);
        assertTrue(started("screams_sound"));
        assertFalse(mc.m_91106_().standinPlaying().stream().anyMatch(s -> s.m_7904_().m_135815_().equals("dolunay_music")));
        assertTrue(chat().contains("Enes is down!") && chat().contains("Run!"), chat());
        assertTrue(fans().stream().allMatch(v -> v.m_20182_().m_82554_(stage) > before + 5), "the villagers fled");
        assertTrue(k21.m_6084_() && k21.hasKilledEnes() && !k21.isBossFighting());
    }

    @Test
    void beatingKoylu21MakesTheVillageHero() {
        Koylu21Entity k21 = watchTheConcert(concertByTheBell());
        tick(300); // the panic is over
        ItemStack ownHelmet = new ItemStack(Items.f_42468_); // the player's own worn helmet, and gold in the offhand
        // A Damage of 100 marks this helmet so it can be found in the inventory after the fight
        // swaps the gear.
        ownHelmet.m_41784_().m_128405_("Damage", 100);
        player.m_8061_(EquipmentSlot.HEAD, ownHelmet);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42417_, 16));
        fight(k21);
        assertNull(mc.f_91080_);
        assertTrue(k21.isBossFighting());
        // The fight puts on its own chest piece, offhand item and an untagged helmet, while the
        // player's helmet and gold move to the inventory.
        assertSame(Items.f_42469_, player.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertSame(Items.f_42740_, player.m_6844_(EquipmentSlot.OFFHAND).m_41720_());
        assertNull(player.m_6844_(EquipmentSlot.HEAD).m_41783_(), "a new helmet on");
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41783_() != null && s.m_41783_().m_128451_("Damage") == 100), "own helmet kept");
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42417_) && s.m_41613_() == 16), "own gold kept");
        assertEquals(1, player.standinBossBars.size());

        // 1000 damage ends him in one hit; the next tick must clear the boss bar and grant the
        // advancement.
        k21.m_6469_(player.m_269291_().m_269075_(player), 1000f);
        tick(1);
        assertTrue(player.standinBossBars.isEmpty());
        assertTrue(hero());

        Villager v = fans().get(0);
        // Moves a fan next to the player so the thanks and the diamond drop come within two ticks.
        v.m_6021_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        tick(2);
        assertTrue(chat().contains("Thank you, hero! Take these diamonds."), chat());
        assertTrue(all(ItemEntity.class).stream().anyMatch(i -> i.m_32055_().m_41720_() == Items.f_42415_ && i.m_20270_(player) < 4));
    }

    @Test
    void dyingInTheFightResetsKoylu21() {
        Koylu21Entity k21 = watchTheConcert(concertByTheBell());
        tick(300);
        fight(k21);
        // Moves and wounds him before the player dies, so the reset has both a position and health
        // to restore.
        k21.m_6021_(cx + 8.5, baseY + 1, cz + 8.5);
        k21.m_6469_(player.m_269291_().m_269075_(player), 10f);
        player.m_6469_(player.m_269291_().m_269264_(), 1000f);
        tick(1);
        assertTrue(player.standinBossBars.isEmpty());
        assertFalse(k21.isBossFighting());
        assertEquals(k21.m_21233_(), k21.m_21223_());
        // The reset returns him to the stage centre, one block above the stage block at baseY + 1.
        assertEquals(new Vec3(cx + 0.5, baseY + 2, cz + 0.5), k21.m_20182_());
        assertFalse(hero());
    }
}
