/*
 * Places the block that bellAndSpawn sets near the player, then lets the spawner run and counts
 * what ends up in the overworld. The tests check how many NPCs appear, what they carry, who rides
 * what and where they are anchored. They then check that further ticks or a world restart add no
 * duplicates, and that Nasreddin Hoca greets a nearby player only once. Each test starts from the
 * fresh world the base class gives.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.*;

import com.eldeza.honkurtmemod.entity.GucluKoyluEntity;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.entity.NasreddinHocaEntity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.init.ModItems;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.Donkey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: NPCs spawn around a player near a village; Nasreddin Hoca rides and greets. */
class VillageSpawnTest extends StandinWorldTest {

    private void bellAndSpawn() {
        // Flag 3 both notifies neighbours and sends the change to clients; 100 ticks leave the
        // spawner time to act around the player.
        overworld().m_7731_(new BlockPos(5, 64, 5), Blocks.f_50680_.m_49966_(), 3);
        tick(100);
    }

    @Test
    void villageGetsItsNpcsOnceAndTheMosquitoOnce() {
        bellAndSpawn();
        List<KekoEntity> kekos = all(KekoEntity.class);
        // The keko count may vary from run to run; two or three are both accepted.
        assertTrue(kekos.size() >= 2 && kekos.size() <= 3, "kekos: " + kekos.size());
        // assertSame: each keko must hold this very registered item in its main hand.
        kekos.forEach(k -> assertSame(ModItems.MUTFAK_BICAGI.get(), k.m_21205_().m_41720_()));
        List<NasreddinHocaEntity> hocas = all(NasreddinHocaEntity.class);
        assertEquals(1, hocas.size());
        // The vehicle must be a Donkey and m_6254_ must hold for it.
        assertTrue(hocas.get(0).m_20202_() instanceof Donkey d && d.m_6254_(), "Hoca rides a saddled donkey");
        NoobEntity noob = all(NoobEntity.class).get(0);
        GucluKoyluEntity guclu = all(GucluKoyluEntity.class).get(0);
        // Uses the first Noob and the first Güçlü Köylü found; the anchor must be set and lie
        // within 48 blocks of the Noob.
        assertTrue(guclu.hasAnchor() && guclu.m_20270_(noob) <= 48, "Güçlü Köylü anchored near the Noob");
        assertEquals(1, all(VergiManEntity.class).size());
        assertEquals(1, all(SivriSinekEntity.class).size());

        // 400 more ticks with the player still there must not spawn a second of any of these.
        tick(400);
        assertEquals(1, all(NasreddinHocaEntity.class).size());
        assertEquals(1, all(NoobEntity.class).size());
        assertEquals(1, all(VergiManEntity.class).size());
        assertEquals(1, all(SivriSinekEntity.class).size());
    }

    @Test
    void aReloadKeepsRidersAndKnivesAndTheMosquitoComesOncePerWorld() {
        bellAndSpawn();
        assertEquals(1, all(SivriSinekEntity.class).size());
        // The mosquito is removed before the restart; if it came back afterwards, it would be
        // spawning again for the same world.
        all(SivriSinekEntity.class).forEach(Entity::m_146870_);
        Main.restartWorld();
        // The restart brings a new server, so the field is read again.
        server = Main.standinServer();
        tick(200);
        assertEquals(0, all(SivriSinekEntity.class).size());
        assertTrue(all(NasreddinHocaEntity.class).get(0).m_20202_() instanceof Donkey, "Hoca still rides his donkey");
        // Exactly one donkey after reloading: the saved one was kept and no new one was spawned.
        assertEquals(1, all(Donkey.class).size());
        all(KekoEntity.class).forEach(k -> assertSame(ModItems.MUTFAK_BICAGI.get(), k.m_21205_().m_41720_()));
    }

    /** Hoca's lines only: a concert the spawner may roll cheers in the same chat. */
    private long greetings() {
        // Only lines that begin "<Nasreddin" count.
        return player.standinChat.stream().filter(c -> c.getString().startsWith("<Nasreddin")).count();
    }

    @Test
    void hocaRidesHisDonkeyAndGreetsOnce() {
        bellAndSpawn();
        NasreddinHocaEntity hoca = all(NasreddinHocaEntity.class).get(0);
        Entity donkey = hoca.m_20202_();
        Vec3 start = donkey.m_20182_();
        standAndLook(0.5, 90, 0.5, new Vec3(0.5, 120, 0.5)); // looking at the sky, above his path, while he rides about
        double farthest = 0; // he may ride out and come back near where he began
        // Records the farthest distance reached, since he may end close to where he started.
        for (int i = 0; i < 200; i++) {
            tick(1);
            farthest = Math.max(farthest, donkey.m_20182_().m_82554_(start));
        }
        assertTrue(farthest > 1.0, "the donkey carried him");
        assertSame(donkey, hoca.m_20202_());
        // No greeting while the player is up at y 90.
        assertFalse(chat().contains("Nasreddin"), chat());

        Vec3 at = hoca.m_20182_().m_82520_(0, 1.0, 0);
        // Stands 4 blocks along x from Hoca, at y 64, looking at a point 1 block above him.
        standAndLook(at.f_82479_ + 4, 64, at.f_82481_, at);
        tick(1);
        // Exactly one greeting after approaching him.
        assertEquals(1, greetings(), chat());
        // Moves to 10 blocks away and waits 20 ticks; the count staying at 1 shows the greeting is
        // not repeated.
        standAndLook(at.f_82479_ + 10, 64, at.f_82481_ + 1, hoca.m_20182_().m_82520_(0, 1.0, 0));
        tick(20);
        assertEquals(1, greetings(), chat());
    }
}
