/*
 * Declares the mod's items and one creative tab through two Forge deferred registers under the
 * honkurtmemod namespace. Each static field holds a RegistryObject whose supplier does not run
 * when the class loads. The suppliers run only after register has attached ITEMS and
 * CREATIVE_MODE_TABS to the event bus and the registry events fire. Item suppliers build plain
 * Item, BlockItem, spawn-egg or custom item instances. The tab's display lambda later reads those
 * same RegistryObjects, so every get() in it depends on item registration having finished.
 */
package com.eldeza.honkurtmemod.init;

import com.eldeza.honkurtmemod.item.AncientStinkyToeItem;
import com.eldeza.honkurtmemod.item.MutfakBicagiItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Entries registered here get ids in the honkurtmemod namespace, so "mutfak_bicagi" becomes
     * honkurtmemod:mutfak_bicagi.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "honkurtmemod");
    /**
     * A separate register for the creative tab, created with the registry key
     * Registries.f_279569_; it follows the same deferred lifecycle as ITEMS and is attached in
     * register.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "honkurtmemod");

    /**
     * Uses the custom MutfakBicagiItem class and passes 1 to m_41487_, the same value several
     * single items below use; the item object is only constructed when this supplier is invoked.
     */
    public static final RegistryObject<Item> MUTFAK_BICAGI = ITEMS.register("mutfak_bicagi",
            () -> new MutfakBicagiItem(new Item.Properties().m_41487_(1)));

    /**
     * Spawn eggs pass ModEntities.KEKO without calling get(), so the entity does not have to be
     * resolved when this supplier runs; the two ints are the egg's base and spot colours, here
     * 0xFFCC00 and 0x111111.
     */
    public static final RegistryObject<Item> KEKO_SPAWN_EGG = ITEMS.register("keko_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.KEKO, 0xFFCC00, 0x111111, new Item.Properties()));

    public static final RegistryObject<Item> NASREDDIN_HOCA_SPAWN_EGG = ITEMS.register("nasreddin_hoca_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.NASREDDIN_HOCA, 0x1E88E5, 0xFFFFFF, new Item.Properties()));

    public static final RegistryObject<Item> NOOB_SPAWN_EGG = ITEMS.register("noob_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.NOOB, 0x55FF55, 0xFF8800, new Item.Properties()));

    public static final RegistryObject<Item> GUCLU_KOYLU_SPAWN_EGG = ITEMS.register("guclu_koylu_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.GUCLU_KOYLU, 0xCC2222, 0x333333, new Item.Properties()));

    public static final RegistryObject<Item> VERGI_MAN_SPAWN_EGG = ITEMS.register("vergi_man_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.VERGI_MAN, 0xFFD700, 0x111111, new Item.Properties()));

    public static final RegistryObject<Item> DAYI_SPAWN_EGG = ITEMS.register("dayi_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.DAYI, 0x8B4513, 0xDDDDDD, new Item.Properties()));

    public static final RegistryObject<Item> ENES_BATUR_SPAWN_EGG = ITEMS.register("enes_batur_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.ENES_BATUR, 0xE53935, 0xFFD700, new Item.Properties()));

    public static final RegistryObject<Item> KOYLU_21_SPAWN_EGG = ITEMS.register("koylu_21_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.KOYLU_21, 0x5D4037, 0x00AA00, new Item.Properties()));

    public static final RegistryObject<Item> STINKY_FEET_SPAWN_EGG = ITEMS.register("stinky_feet_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.STINKY_FEET, 0x558833, 0xDDDD88, new Item.Properties()));

    public static final RegistryObject<Item> SIVRISINEK_SPAWN_EGG = ITEMS.register("sivrisinek_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.SIVRISINEK, 0x26282C, 0xB71C1C, new Item.Properties()));

    /**
     * From here to MOD_LOGO the entries are plain Item instances that differ only by id and the
     * value passed to m_41487_ (1, 64 or 16).
     */
    public static final RegistryObject<Item> CIKOLATA = ITEMS.register("cikolata",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ELLI_KURUS = ITEMS.register("elli_kurus",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> KALP_SIMGE = ITEMS.register("kalp_simge", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CAY_BARDAGI = ITEMS.register("cay_bardagi", () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> MIKROFON = ITEMS.register("mikrofon", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * MOD_LOGO is not added in the tab's display lambda; the tab uses it only to build its icon
     * stack.
     */
    public static final RegistryObject<Item> MOD_LOGO = ITEMS.register("mod_logo", () -> new Item(new Item.Properties().m_41487_(1)));

    // Bloklar (BlockItem)
    public static final RegistryObject<Item> STINKY_GRASS_BLOCK = ITEMS.register("stinky_grass_block",
            () -> new BlockItem(ModBlocks.STINKY_GRASS_BLOCK.get(), new Item.Properties()));

    /**
     * Like the block item above, each BlockItem calls get() on its ModBlocks entry inside the
     * supplier, so the block must already be registered when items register; calling get() while
     * initialising the field itself would fail because the block entry is not filled yet.
     */
    public static final RegistryObject<Item> STINKY_DIRT = ITEMS.register("stinky_dirt",
            () -> new BlockItem(ModBlocks.STINKY_DIRT.get(), new Item.Properties()));

    public static final RegistryObject<Item> FOOT_STONE = ITEMS.register("foot_stone",
            () -> new BlockItem(ModBlocks.FOOT_STONE.get(), new Item.Properties()));

    public static final RegistryObject<Item> TOENAIL_BLOCK = ITEMS.register("toenail_block",
            () -> new BlockItem(ModBlocks.TOENAIL_BLOCK.get(), new Item.Properties()));

    /**
     * The foot items pass 1 to m_41487_ and set a Rarity: four use RARE and only ENTITY_DUMB_FOOT
     * uses EPIC.
     */
    public static final RegistryObject<Item> ARAB_FOOT = ITEMS.register("arab_foot",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> DUCK_FOOT = ITEMS.register("duck_foot",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> BUZZVILLAGER_FOOT = ITEMS.register("buzzvillager_foot",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> GIGA_TOE_FOOT = ITEMS.register("giga_toe_foot",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ENTITY_DUMB_FOOT = ITEMS.register("entity_dumb_foot",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * Passes default Properties with no m_41487_ or Rarity call, unlike the other custom item,
     * MUTFAK_BICAGI.
     */
    public static final RegistryObject<Item> ANCIENT_STINKY_TOE = ITEMS.register("ancient_stinky_toe",
            () -> new AncientStinkyToeItem(new Item.Properties()));

    /**
     * The builder places this tab after the tab named by CreativeModeTabs.f_256797_ and takes its
     * title from the translation key itemGroup.honkurtmemod. It builds its icon through a
     * supplier, so the MOD_LOGO lookup waits until the icon is first needed.
     */
    public static final RegistryObject<CreativeModeTab> ELDEZA_TAB = CREATIVE_MODE_TABS.register("eldeza_tab",
            () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257941_(Component.m_237115_("itemGroup.honkurtmemod"))
                    .m_257737_(() -> new ItemStack(MOD_LOGO.get()))
                    .m_257501_((parameters, output) -> {
                        // This lambda runs when the tab contents are built, after registration, so
                        // each get() here returns a filled item; the order of these calls is the
                        // order in which the items are listed.
                        output.m_246326_(MUTFAK_BICAGI.get());
                        output.m_246326_(MIKROFON.get());
                        output.m_246326_(ANCIENT_STINKY_TOE.get());
                        
                        // Spawn Yumurtaları
                        output.m_246326_(KEKO_SPAWN_EGG.get());
                        output.m_246326_(NASREDDIN_HOCA_SPAWN_EGG.get());
                        output.m_246326_(NOOB_SPAWN_EGG.get());
                        output.m_246326_(GUCLU_KOYLU_SPAWN_EGG.get());
                        output.m_246326_(VERGI_MAN_SPAWN_EGG.get());
                        output.m_246326_(DAYI_SPAWN_EGG.get());
                        output.m_246326_(ENES_BATUR_SPAWN_EGG.get());
                        output.m_246326_(KOYLU_21_SPAWN_EGG.get());
                        output.m_246326_(STINKY_FEET_SPAWN_EGG.get());
                        output.m_246326_(SIVRISINEK_SPAWN_EGG.get());

                        // CIKOLATA, ELLI_KURUS and CAY_BARDAGI are added here, while KALP_SIMGE
                        // and MOD_LOGO are not passed to output anywhere in this lambda.
                        output.m_246326_(CIKOLATA.get());
                        output.m_246326_(ELLI_KURUS.get());
                        output.m_246326_(CAY_BARDAGI.get());

                        // Bloklar
                        output.m_246326_(STINKY_GRASS_BLOCK.get());
                        output.m_246326_(STINKY_DIRT.get());
                        output.m_246326_(FOOT_STONE.get());
                        output.m_246326_(TOENAIL_BLOCK.get());

                        // Feet
                        output.m_246326_(ARAB_FOOT.get());
                        output.m_246326_(DUCK_FOOT.get());
                        output.m_246326_(BUZZVILLAGER_FOOT.get());
                        output.m_246326_(GIGA_TOE_FOOT.get());
                        output.m_246326_(ENTITY_DUMB_FOOT.get());
                    })
                    .m_257652_());

    /**
     * Call this once with the mod's event bus during setup; until both registers are attached,
     * none of the RegistryObjects above is filled and any get() on them fails. ITEMS is attached
     * before CREATIVE_MODE_TABS, though the tab only reads items inside lambdas that run later.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
