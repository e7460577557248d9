/*
 * Checks entity drawing through this test's own EntityRenderDispatcher, which records model marks,
 * pose rotations and drawn items. Entities are spawned three blocks along +x from the player and
 * rendered at partial tick 0. One test renders every entity type held by a public RegistryObject
 * field of ModEntities, and any render error fails it. The others check model scale, sitting pose,
 * textures and held items against entity state, and that the Entity Dumb boss gains one extra
 * rotation about the vertical axis after its intro packet.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.honkurtmemod.entity.AnimeGirlEntity;
import com.eldeza.honkurtmemod.entity.EntityDumbBossEntity;
import com.eldeza.honkurtmemod.entity.KnifeChickenEntity;
import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.entity.VergiManRenderer;
import com.eldeza.honkurtmemod.entity.VergiNpcEntity;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.network.ModNetwork;
import com.eldeza.honkurtmemod.network.OpenDialoguePacket;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/** Job 21: every entity draws through the renderer the mod registered, with the rules it adds. */
class DrawingTest extends StandinWorldTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts with a fresh dispatcher.
     */
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();

    private <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.m_20615_(overworld());
        // Three blocks along +x at the player's height, with yaw and pitch 0.
        entity.m_7678_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_(), 0f, 0f);
        overworld().m_7967_(entity);
        return entity;
    }

    /** The scale the model was drawn at. */
    private float modelScale(Entity entity) {
        // Scale of the first recorded mark whose label starts with "model"; throws if the render
        // recorded none.
        return dispatcher.standinRender(entity, 0f).standinMarks.stream()
                .filter(m -> m.what().startsWith("model")).findFirst().orElseThrow().scale();
    }

    @Test
    void everyEntityTypeRendersWithItsTexture() throws Exception {
        for (Field f : ModEntities.class.getFields()) {
            // Only static fields holding a registry entry whose value is an entity type are
            // rendered.
            if (f.get(null) instanceof RegistryObject<?> ro && ro.get() instanceof EntityType<?> type) {
                dispatcher.standinRender(spawn(type), 0f);
            }
        }
    }

    @Test
    void renderersScaleAndSkinByEntityState() {
        VergiManEntity vergiMan = spawn(ModEntities.VERGI_MAN.get());
        // Normal scale 1, giant 4.5; each render reflects the state set just before it.
        assertEquals(1f, modelScale(vergiMan), 1e-4);
        vergiMan.setGiant(true);
        assertEquals(4.5f, modelScale(vergiMan), 1e-4);
        vergiMan.setSitting(true);
        dispatcher.standinRender(vergiMan, 0f);
        // Reads the renderer's model after that render; this model flag must be set for a sitting
        // entity.
        assertTrue(((VergiManRenderer) dispatcher.standinRenderer(ModEntities.VERGI_MAN.get())).m_7200_().f_102609_, "drawn sitting");
        assertEquals(2.2f, modelScale(spawn(ModEntities.GIGA_TOE_BOSS.get())), 1e-4);

        SivriSinekEntity mosquito = spawn(ModEntities.SIVRISINEK.get());
        float normal = modelScale(mosquito);
        // Variant 3 must draw at exactly the entity's own scale multiplier and larger than the
        // default variant.
        mosquito.setVariant(3);
        assertEquals(mosquito.getScaleMultiplier(), modelScale(mosquito), 1e-4);
        assertTrue(modelScale(mosquito) > normal);

        AnimeGirlEntity girl = spawn(ModEntities.ANIME_GIRL.get());
        girl.setSkinType(4);
        assertEquals("textures/entity/anime_girl_4.png", dispatcher.standinRenderer(ModEntities.ANIME_GIRL.get()).m_5478_(girl).m_135815_());
        VergiNpcEntity citizen = spawn(ModEntities.VERGI_NPC.get());
        citizen.setSkinType(1);
        assertEquals("textures/entity/girl2.png", dispatcher.standinRenderer(ModEntities.VERGI_NPC.get()).m_5478_(citizen).m_135815_());

        KnifeChickenEntity chicken = spawn(ModEntities.KNIFE_CHICKEN.get());
        dispatcher.standinRender(chicken, 0f);
        assertTrue(dispatcher.standinItemRenderer.standinDrawnItems.stream().anyMatch(s -> s.m_41720_() == ModItems.MUTFAK_BICAGI.get()));
    }

    @Test
    void entityDumbSpinsDuringItsIntro() {
        EntityDumbBossEntity boss = spawn(ModEntities.ENTITY_DUMB_BOSS.get());
        PoseStack before = dispatcher.standinRender(boss, 0f);
        // Sends the dialogue packet with 70 and the boss's id, then waits 140 ticks before
        // rendering again.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDialoguePacket(70, boss.m_19879_()));
        tick(140);
        PoseStack during = dispatcher.standinRender(boss, 0f);
        // The intro adds exactly one rotation, and it must turn about the y axis only: a sizable y
        // component and near-zero x and z in the quaternion.
        assertEquals(before.standinRotations.size() + 1, during.standinRotations.size());
        Quaternionf spin = during.standinLastRotation();
        assertTrue(Math.abs(spin.y) > 0.1f && Math.abs(spin.x) < 1e-4 && Math.abs(spin.z) < 1e-4);
    }
}
