/*
 * Checks that every asset the mod's code names is on the test classpath: a model per item, a
 * blockstate per block, a sounds.json entry and .ogg per sound, and a texture for each entity
 * whose renderer names one in the mod's namespace. It finds them by reflecting over the public
 * fields of the registry holders, so a new RegistryObject field is covered without editing the
 * test. The running server then supplies the dimensions and advancements, whose criteria are
 * pinned exactly.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eldeza.honkurtmemod.init.ModBlocks;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.init.ModSounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** The resources the code names ship with the mod and load the way the game reads them. */
class ResourcesTest extends StandinWorldTest {

    /**
     * Fails with the resource path as the message when the class loader finds nothing at that
     * path.
     */
    private static void assertResource(String path) {
        assertNotNull(ResourcesTest.class.getClassLoader().getResource(path), path);
    }

    @Test
    void everyNamedResourceShipsAndLoads() throws Exception {
        for (Field f : ModItems.class.getFields()) {
            // f.get(null) reads static fields; ro.get() needs the registries filled, which the
            // world start in the base class provides.
            if (f.get(null) instanceof RegistryObject<?> ro && ro.get() instanceof net.minecraft.world.item.Item) {
                assertResource("assets/honkurtmemod/models/item/" + ro.getId().m_135815_() + ".json");
            }
        }
        for (Field f : ModBlocks.class.getFields()) {
            // Every RegistryObject here needs a blockstate file, whatever its value type.
            if (f.get(null) instanceof RegistryObject<?> ro) assertResource("assets/honkurtmemod/blockstates/" + ro.getId().m_135815_() + ".json");
        }
        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("assets/honkurtmemod/sounds.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Field f : ModSounds.class.getFields()) {
            if (f.get(null) instanceof RegistryObject<?> ro) {
                String name = ro.getId().m_135815_();
                // Each name must be a top-level key of sounds.json and must also name an .ogg file
                // directly under sounds/.
                assertNotNull(sounds.get(name), name + " in sounds.json");
                assertResource("assets/honkurtmemod/sounds/" + name + ".ogg");
            }
        }
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
        for (Field f : ModEntities.class.getFields()) {
            if (f.get(null) instanceof RegistryObject<?> ro && ro.get() instanceof EntityType<?> type) {
                Entity entity = type.m_20615_(overworld());
                ResourceLocation texture = dispatcher.standinRenderer((EntityType<Entity>) type).m_5478_(entity);
                // Textures of other namespaces are skipped; the path is appended as it stands, so
                // honkurtmemod:textures/entity/x.png must exist at
                // assets/honkurtmemod/textures/entity/x.png.
                if (texture.m_135827_().equals("honkurtmemod")) assertResource("assets/honkurtmemod/" + texture.m_135815_());
            }
        }
        for (String dim : new String[] {"foot_dimension", "ruya_dimension", "vergi_dimension"}) {
            // The server must hold a loaded level under each of these keys.
            assertNotNull(server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("honkurtmemod", dim))), dim);
        }
        // Set equality: the advancement must have exactly this one criterion, so granting it
        // completes the advancement.
        assertEquals(Set.of("vergi_verildi"), server.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "iyi_vatandas")).standinCriteria());
        assertEquals(Set.of("koylu_21_yenildi"), server.m_129889_().m_136041_(new ResourceLocation("honkurtmemod", "koyun_kurtaricisi")).standinCriteria());
    }
}
