/*
 * Checks that launching the mod registers everything its holder classes declare. Every
 * RegistryObject in the block, item, entity and sound holders must be present; every entity type
 * must build an entity in the overworld and have a renderer, plus attributes when it is living.
 * The mod's creative tab and a vanilla tab must hold the expected items, the network channel must
 * list its packets in a fixed order, and the mosquito model layer, a block colour handler and the
 * catch key must be registered. Registry objects are found by reflection, so a new public static
 * field in a holder class is checked without editing this test.
 */
package com.eldeza.honkurtmemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.honkurtmemod.client.MosquitoHudOverlay;
import com.eldeza.honkurtmemod.entity.SivriSinekModel;
import com.eldeza.honkurtmemod.init.ModBlocks;
import com.eldeza.honkurtmemod.init.ModEntities;
import com.eldeza.honkurtmemod.init.ModItems;
import com.eldeza.honkurtmemod.init.ModSounds;
import com.eldeza.honkurtmemod.network.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Job 1: the stand-in launch builds EldezaMod and everything it registers. */
class LoadTest extends StandinWorldTest {

    /**
     * Collects RegistryObjects from public static fields of holder, inherited public ones included
     * since getFields is used; static-ness is checked first because f.get(null) needs a static
     * field, and the contains check keeps an object reachable from two fields from being counted
     * twice. Order follows getFields, which Java does not fix.
     */
    private static List<RegistryObject<?>> registryObjects(Class<?> holder) throws IllegalAccessException {
        List<RegistryObject<?>> out = new ArrayList<>();
        for (Field f : holder.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof RegistryObject<?> ro && !out.contains(ro)) out.add(ro);
        }
        return out;
    }

    @Test
    void loadRegistersEverythingTheModDeclares() throws Exception {
        for (Class<?> holder : List.of(ModBlocks.class, ModItems.class, ModEntities.class, ModSounds.class)) {
            for (RegistryObject<?> ro : registryObjects(holder)) assertTrue(ro.isPresent(), ro.getId() + " registered");
        }
        List<RegistryObject<?>> types = registryObjects(ModEntities.class);
        // The entity holder must declare exactly 27 distinct entity types; adding or removing one
        // means changing this count.
        assertEquals(27, types.size());
        for (RegistryObject<?> ro : types) {
            EntityType<?> type = (EntityType<?>) ro.get();
            // Each type is instantiated in the overworld so the instanceof check can decide
            // whether an attribute entry is required; non-living types only need a renderer.
            Entity entity = type.m_20615_(overworld());
            if (entity instanceof LivingEntity) {
                assertTrue(EntityAttributeCreationEvent.STANDIN_ATTRIBUTES.containsKey(type), ro.getId() + " has attributes");
            }
            assertTrue(EntityRenderersEvent.RegisterRenderers.STANDIN_PROVIDERS.containsKey(type), ro.getId() + " has a renderer");
        }
        // GUCLU_KOYLU is separately required to build a LivingEntity, so its attribute entry is
        // always among those checked above.
        assertInstanceOf(LivingEntity.class, ModEntities.GUCLU_KOYLU.get().m_20615_(overworld()));

        // Reads the items of the tab keyed honkurtmemod:eldeza_tab; three gameplay items must be
        // in it and the heart and logo items must not.
        List<Item> tab = BuildCreativeModeTabContentsEvent.standinContents(
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("honkurtmemod", "eldeza_tab")))
                .stream().map(ItemStack::m_41720_).toList();
        assertTrue(tab.contains(ModItems.MUTFAK_BICAGI.get()) && tab.contains(ModItems.SIVRISINEK_SPAWN_EGG.get())
                && tab.contains(ModItems.ANCIENT_STINKY_TOE.get()));
        assertFalse(tab.contains(ModItems.KALP_SIMGE.get()) || tab.contains(ModItems.MOD_LOGO.get()));
        // The Keko spawn egg must also appear in the vanilla tab CreativeModeTabs.f_256731_.
        assertTrue(BuildCreativeModeTabContentsEvent.standinContents(CreativeModeTabs.f_256731_).stream()
                .anyMatch(s -> s.m_41720_() == ModItems.KEKO_SPAWN_EGG.get()));

        // List equality also checks order, so packets must be registered in exactly this sequence;
        // moving one fails the test even though the set is unchanged.
        assertEquals(List.of(CutscenePacket.class, CutsceneCameraPacket.class, NoobInteractPacket.class,
                QuestAcceptPacket.class, BossFightPacket.class, FartEffectPacket.class, OpenDialoguePacket.class,
                FartClearPacket.class, VergiActionPacket.class, DreamActionPacket.class, StinkyFeetActionPacket.class,
                SyncFootOriginPacket.class, CatchMosquitoPacket.class, MosquitoCutscenePacket.class,
                MosquitoChoicePacket.class), ModNetwork.CHANNEL.standinMessages());

        // Client-side registrations: the mosquito model layer, a colour handler for
        // Blocks.f_50440_, and the catch-mosquito key in KeyMapping.ALL.
        assertTrue(EntityRenderersEvent.RegisterLayerDefinitions.STANDIN_LAYERS.containsKey(SivriSinekModel.LAYER_LOCATION));
        assertTrue(RegisterColorHandlersEvent.Block.STANDIN_BLOCK_COLORS.containsKey(Blocks.f_50440_));
        assertTrue(KeyMapping.ALL.contains(MosquitoHudOverlay.KEY_CATCH_MOSQUITO));
    }
}
