/*
 * Builds the mod's entity types lazily through one Forge DeferredRegister and then binds attribute
 * sets to the living ones. Each register call stores a supplier that assembles an EntityType from
 * a constructor reference, a MobCategory, two size numbers and the string form of a "honkurtmemod"
 * ResourceLocation. The suppliers run when the register, attached to the mod event bus by
 * register, handles the registry event. Several extra static fields are plain aliases that point
 * at an already registered RegistryObject instead of registering again. The nested subscriber then
 * reads the finished types with get() in the attribute creation event, which relies on the
 * registry having been filled first.
 */
package com.eldeza.honkurtmemod.init;

import com.eldeza.honkurtmemod.entity.AnimeGirlEntity;
import com.eldeza.honkurtmemod.entity.ArabBossEntity;
import com.eldeza.honkurtmemod.entity.BuzzvillagerBossEntity;
import com.eldeza.honkurtmemod.entity.CayBardagiProjectileEntity;
import com.eldeza.honkurtmemod.entity.DayiEntity;
import com.eldeza.honkurtmemod.entity.DuckBossEntity;
import com.eldeza.honkurtmemod.entity.DuckEggProjectileEntity;
import com.eldeza.honkurtmemod.entity.DuckPearlProjectileEntity;
import com.eldeza.honkurtmemod.entity.EnesBaturEntity;
import com.eldeza.honkurtmemod.entity.EntityDumbBossEntity;
import com.eldeza.honkurtmemod.entity.FartProjectileEntity;
import com.eldeza.honkurtmemod.entity.GigaToeBossEntity;
import com.eldeza.honkurtmemod.entity.GucluKoyluEntity;
import com.eldeza.honkurtmemod.entity.HogriderEntity;
import com.eldeza.honkurtmemod.entity.KekoEntity;
import com.eldeza.honkurtmemod.entity.KnifeChickenEntity;
import com.eldeza.honkurtmemod.entity.Koylu21Entity;
import com.eldeza.honkurtmemod.entity.MagicOrbEntity;
import com.eldeza.honkurtmemod.entity.NasreddinHocaEntity;
import com.eldeza.honkurtmemod.entity.NoobEntity;
import com.eldeza.honkurtmemod.entity.SivriSinekEntity;
import com.eldeza.honkurtmemod.entity.SpitProjectileEntity;
import com.eldeza.honkurtmemod.entity.StinkyFeetEntity;
import com.eldeza.honkurtmemod.entity.TntBombEntity;
import com.eldeza.honkurtmemod.entity.VergiManEntity;
import com.eldeza.honkurtmemod.entity.VergiNpcEntity;
import com.eldeza.honkurtmemod.entity.VomitProjectileEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity type registration + attribute binding.
 */
public class ModEntities {

    // DeferredRegister
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "honkurtmemod");

    // Register entity types
    public static final RegistryObject<EntityType<KekoEntity>> KEKO =
        ENTITIES.register(
            "keko",
            () -> EntityType.Builder
                .m_20704_(KekoEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f) // Hitbox: width x height
                .m_20712_(new ResourceLocation("honkurtmemod", "keko").toString())
        );

    /**
     * Uses the same 0.6 and 1.95 numbers as the other humanoid CREATURE types. The last builder
     * call receives "honkurtmemod:nasreddin_hodja", which is the toString form of the namespace
     * and the path joined by a colon.
     */
    public static final RegistryObject<EntityType<NasreddinHocaEntity>> NASREDDIN_HODJA =
        ENTITIES.register(
            "nasreddin_hodja",
            () -> EntityType.Builder
                .m_20704_(NasreddinHocaEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "nasreddin_hodja").toString())
        );
    
    // Alias - Turkish spelling
    public static final RegistryObject<EntityType<NasreddinHocaEntity>> NASREDDIN_HOCA =
        NASREDDIN_HODJA; // Same entity

    /**
     * NASREDDIN_HOCA above is the same RegistryObject as NASREDDIN_HODJA, not a second
     * registration, so both names resolve to one type under "nasreddin_hodja". The alias must stay
     * below its target, because Java rejects reading a static field by simple name before its
     * declaration.
     */
    public static final RegistryObject<EntityType<NoobEntity>> NOOB =
        ENTITIES.register(
            "noob",
            () -> EntityType.Builder
                .m_20704_(NoobEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "noob").toString())
        );

    /**
     * Only the path "buff_villager" is registered. The GUCLU_KOYLU field that follows shares this
     * handle, and the attribute binding below reaches the type through that alias.
     */
    public static final RegistryObject<EntityType<GucluKoyluEntity>> BUFF_VILLAGER =
        ENTITIES.register(
            "buff_villager",
            () -> EntityType.Builder
                .m_20704_(GucluKoyluEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "buff_villager").toString())
        );
    
    // Alias - Turkish name for the same entity!
    public static final RegistryObject<EntityType<GucluKoyluEntity>> GUCLU_KOYLU =
        BUFF_VILLAGER;

    /**
     * Changing the string "tax_man" changes the registered id. The VERGI_MAN alias below can be
     * renamed freely, because it only copies this reference.
     */
    public static final RegistryObject<EntityType<VergiManEntity>> TAX_MAN =
        ENTITIES.register(
            "tax_man",
            () -> EntityType.Builder
                .m_20704_(VergiManEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "tax_man").toString())
        );
    
    // Alias
    public static final RegistryObject<EntityType<VergiManEntity>> VERGI_MAN =
        TAX_MAN;

    /**
     * Registered as "citizen" with VergiNpcEntity as the factory. VERGI_NPC reuses this handle, so
     * the two fields can never disagree about which type they return.
     */
    public static final RegistryObject<EntityType<VergiNpcEntity>> CITIZEN =
        ENTITIES.register(
            "citizen",
            () -> EntityType.Builder
                .m_20704_(VergiNpcEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "citizen").toString())
        );
    
    // Alias
    public static final RegistryObject<EntityType<VergiNpcEntity>> VERGI_NPC =
        CITIZEN;

    /**
     * Registers DayiEntity under "uncle". The DAYI alias is the name the attribute event uses, and
     * since it is the same object, get() on either field yields the identical EntityType instance.
     */
    public static final RegistryObject<EntityType<DayiEntity>> UNCLE =
        ENTITIES.register(
            "uncle",
            () -> EntityType.Builder
                .m_20704_(DayiEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "uncle").toString())
        );
    
    // Alias - Turkish name
    public static final RegistryObject<EntityType<DayiEntity>> DAYI =
        UNCLE; // Same entity, Turkish name!

    // ========== PROJECTILE ==========
    public static final RegistryObject<EntityType<FartProjectileEntity>> FART_PROJECTILE =
        ENTITIES.register(
            "fart_projectile",
            () -> EntityType.Builder
                .m_20704_(FartProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.5f, 0.5f) // Small projectile
                .m_20702_(8).m_20717_(10) // Update every 10 ticks
                .m_20712_(new ResourceLocation("honkurtmemod", "fart_projectile").toString())
        );
    
    // SPIT PROJECTILE
    public static final RegistryObject<EntityType<SpitProjectileEntity>> SPIT_PROJECTILE =
        ENTITIES.register(
            "spit_projectile",
            () -> EntityType.Builder
                .m_20704_(SpitProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.4f, 0.4f) // Tiny projectile
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "spit_projectile").toString())
        );
    
    // VOMIT PROJECTILE
    public static final RegistryObject<EntityType<VomitProjectileEntity>> VOMIT_PROJECTILE =
        ENTITIES.register(
            "vomit_projectile",
            () -> EntityType.Builder
                .m_20704_(VomitProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "vomit_projectile").toString())
        );
    
    // TEA GLASS PROJECTILE - ÇAY BARDAĞI!
    public static final RegistryObject<EntityType<CayBardagiProjectileEntity>> TEA_GLASS_PROJECTILE =
        ENTITIES.register(
            "tea_glass_projectile",
            () -> EntityType.Builder
                .m_20704_(CayBardagiProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "tea_glass_projectile").toString())
        );
    
    // ÇAY BARDAĞI PROJECTILE - TURKISH NAME!
    public static final RegistryObject<EntityType<CayBardagiProjectileEntity>> CAY_BARDAGI_PROJECTILE =
        TEA_GLASS_PROJECTILE; // Same entity, Turkish name!

    // ========== ANIME/GIRLFRIEND ==========
    public static final RegistryObject<EntityType<AnimeGirlEntity>> ANIME_GIRL =
        ENTITIES.register(
            "anime_girl",
            () -> EntityType.Builder
                .m_20704_(AnimeGirlEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "anime_girl").toString())
        );

    // ========== HOGRIDER ==========
    public static final RegistryObject<EntityType<HogriderEntity>> HOGRIDER =
        ENTITIES.register(
            "hogrider",
            () -> EntityType.Builder
                .m_20704_(HogriderEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "hogrider").toString())
        );

    // ========== ENES BATUR ==========
    public static final RegistryObject<EntityType<EnesBaturEntity>> ENES_BATUR =
        ENTITIES.register(
            "enes_batur",
            () -> EntityType.Builder
                .m_20704_(EnesBaturEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "enes_batur").toString())
        );

    // ========== KÖYLÜ 21 ==========
    public static final RegistryObject<EntityType<Koylu21Entity>> VILLAGER_21 =
        ENTITIES.register(
            "villager_21",
            () -> EntityType.Builder
                .m_20704_(Koylu21Entity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "villager_21").toString())
        );
    
    // Alias
    public static final RegistryObject<EntityType<Koylu21Entity>> KOYLU_21 =
        VILLAGER_21;

    // ========== STINKY FEET ==========
    public static final RegistryObject<EntityType<StinkyFeetEntity>> STINKY_FEET =
        ENTITIES.register(
            "stinky_feet",
            () -> EntityType.Builder
                .m_20704_(StinkyFeetEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "stinky_feet").toString())
        );

    // ========== TNT BOMB PROJECTILE ==========
    public static final RegistryObject<EntityType<TntBombEntity>> TNT_BOMB =
        ENTITIES.register(
            "tnt_bomb",
            () -> EntityType.Builder
                .m_20704_(TntBombEntity::new, MobCategory.MISC)
                .m_20699_(0.98f, 0.98f) // TNT size
                .m_20702_(10).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "tnt_bomb").toString())
        );

    // ========== MAGIC ORB PROJECTILE ==========
    public static final RegistryObject<EntityType<MagicOrbEntity>> MAGIC_ORB =
        ENTITIES.register(
            "magic_orb",
            () -> EntityType.Builder
                .m_20704_(MagicOrbEntity::new, MobCategory.MISC)
                .m_20699_(0.4f, 0.4f)
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "magic_orb").toString())
        );

    // ========== DUCK PROJECTILES ==========
    public static final RegistryObject<EntityType<DuckEggProjectileEntity>> DUCK_EGG_PROJECTILE =
        ENTITIES.register(
            "duck_egg_projectile",
            () -> EntityType.Builder
                .m_20704_(DuckEggProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "duck_egg_projectile").toString())
        );

    /**
     * Like the other small MISC types, this chains m_20702_(8) and m_20717_(10) after the size,
     * calls that the mob entries above leave out. Its 0.35 by 0.35 numbers match the duck egg,
     * vomit and tea glass entries.
     */
    public static final RegistryObject<EntityType<DuckPearlProjectileEntity>> DUCK_PEARL_PROJECTILE =
        ENTITIES.register(
            "duck_pearl_projectile",
            () -> EntityType.Builder
                .m_20704_(DuckPearlProjectileEntity::new, MobCategory.MISC)
                .m_20699_(0.35f, 0.35f)
                .m_20702_(8).m_20717_(10)
                .m_20712_(new ResourceLocation("honkurtmemod", "duck_pearl_projectile").toString())
        );

    // ========== KNIFE CHICKEN ==========
    public static final RegistryObject<EntityType<KnifeChickenEntity>> KNIFE_CHICKEN =
        ENTITIES.register(
            "knife_chicken",
            () -> EntityType.Builder
                .m_20704_(KnifeChickenEntity::new, MobCategory.MONSTER)
                .m_20699_(0.4f, 0.7f)
                .m_20712_(new ResourceLocation("honkurtmemod", "knife_chicken").toString())
        );

    // ========== ARAB BOSS ==========
    public static final RegistryObject<EntityType<ArabBossEntity>> ARAB_BOSS =
        ENTITIES.register(
            "arab_boss",
            () -> EntityType.Builder
                .m_20704_(ArabBossEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "arab_boss").toString())
        );

    // ========== DUCK BOSS ==========
    public static final RegistryObject<EntityType<DuckBossEntity>> DUCK_BOSS =
        ENTITIES.register(
            "duck_boss",
            () -> EntityType.Builder
                .m_20704_(DuckBossEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "duck_boss").toString())
        );

    // ========== BUZZVILLAGER BOSS ==========
    public static final RegistryObject<EntityType<BuzzvillagerBossEntity>> BUZZVILLAGER_BOSS =
        ENTITIES.register(
            "buzzvillager_boss",
            () -> EntityType.Builder
                .m_20704_(BuzzvillagerBossEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "buzzvillager_boss").toString())
        );

    // ========== GIGA TOE BOSS (Dev Ayak) ==========
    public static final RegistryObject<EntityType<GigaToeBossEntity>> GIGA_TOE_BOSS =
        ENTITIES.register(
            "giga_toe_boss",
            () -> EntityType.Builder
                .m_20704_(GigaToeBossEntity::new, MobCategory.MONSTER)
                .m_20699_(1.2f, 3.8f) // BIG HITBOX!
                .m_20712_(new ResourceLocation("honkurtmemod", "giga_toe_boss").toString())
        );

    // ========== ENTITY DUMB BOSS ==========
    public static final RegistryObject<EntityType<EntityDumbBossEntity>> ENTITY_DUMB_BOSS =
        ENTITIES.register(
            "entity_dumb_boss",
            () -> EntityType.Builder
                .m_20704_(EntityDumbBossEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6f, 1.95f)
                .m_20712_(new ResourceLocation("honkurtmemod", "entity_dumb_boss").toString())
        );

    // ========== SIVRISINEK (MOSQUITO) ==========
    public static final RegistryObject<EntityType<SivriSinekEntity>> MOSQUITO =
        ENTITIES.register(
            "mosquito",
            () -> {
                // Unlike the projectiles, only the tracking range is set here, and no update
                // interval is chosen, so the builder default applies.
                return EntityType.Builder
                    .m_20704_(SivriSinekEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.5f, 0.4f) // Small flying hitbox
                    .m_20702_(8) // Client tracking range
                    .m_20712_(new ResourceLocation("honkurtmemod", "mosquito").toString());
            }
        );
    
    // Alias - Turkish name!
    public static final RegistryObject<EntityType<SivriSinekEntity>> SIVRISINEK = MOSQUITO;

    /**
     * Attaches the entity register to the given event bus.
     */
    public static void register(IEventBus modEventBus) {
        // Must be called once with the mod event bus during mod setup. Without it none of the
        // entity suppliers run, the types stay unregistered, and the get() calls in
        // registerAttributes have nothing to return.
        ENTITIES.register(modEventBus);
    }

    @Mod.EventBusSubscriber(modid = "honkurtmemod", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEventBusEvents {

        /**
         * Attribute registration must happen on the MOD EVENT BUS
         */
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Runs after the entity registry has been filled, so get() is valid here. Each put
            // pairs a type with the attribute builder from that entity's static method, passed
            // through m_22265_ first. Every CREATURE and MONSTER type registered above gets one
            // entry, while the MISC projectile types get none.
            event.put(KEKO.get(), KekoEntity.createAttributes().m_22265_());
            // Uses the alias NASREDDIN_HOCA, which is the very RegistryObject stored in
            // NASREDDIN_HODJA, so this entry belongs to "nasreddin_hodja".
            event.put(NASREDDIN_HOCA.get(), NasreddinHocaEntity.createAttributes().m_22265_());
            // Each put targets a distinct type, so the order of these calls does not change the
            // result.
            event.put(NOOB.get(), NoobEntity.createAttributes().m_22265_());
            // GUCLU_KOYLU resolves to the type registered as "buff_villager". A second put through
            // BUFF_VILLAGER would target that same type again.
            event.put(GUCLU_KOYLU.get(), GucluKoyluEntity.createAttributes().m_22265_());
            // VERGI_MAN is the "tax_man" type.
            event.put(VERGI_MAN.get(), VergiManEntity.createAttributes().m_22265_());
            // VERGI_NPC is the "citizen" type built by VergiNpcEntity, so its attributes come from
            // VergiNpcEntity.createAttributes.
            event.put(VERGI_NPC.get(), VergiNpcEntity.createAttributes().m_22265_());
            // DAYI is the "uncle" type.
            event.put(DAYI.get(), DayiEntity.createAttributes().m_22265_());
            
            // Five more CREATURE types follow, each bound to its own createAttributes. KOYLU_21
            // below is the alias of VILLAGER_21, the "villager_21" type.
            event.put(ANIME_GIRL.get(), AnimeGirlEntity.createAttributes().m_22265_());
            // HOGRIDER has no alias field, so this is the only handle for the "hogrider" type.
            event.put(HOGRIDER.get(), HogriderEntity.createAttributes().m_22265_());
            event.put(ENES_BATUR.get(), EnesBaturEntity.createAttributes().m_22265_());
            event.put(KOYLU_21.get(), Koylu21Entity.createAttributes().m_22265_());
            // STINKY_FEET closes the CREATURE group. The anime girl, hogrider, enes batur and
            // stinky feet entries are read through their registered field names, not aliases.
            event.put(STINKY_FEET.get(), StinkyFeetEntity.createAttributes().m_22265_());
            
            // Monsters and bosses
            event.put(KNIFE_CHICKEN.get(), KnifeChickenEntity.m_28263_().m_22265_());
            // KNIFE_CHICKEN above is the one entry whose attributes come from m_28263_ on its
            // class instead of a createAttributes method. From here on the types are the MONSTER
            // bosses, each with its own createAttributes.
            event.put(ARAB_BOSS.get(), ArabBossEntity.createAttributes().m_22265_());
            // DUCK_BOSS gets its attributes here. The duck egg and duck pearl projectile types are
            // MISC and have no entry in this event.
            event.put(DUCK_BOSS.get(), DuckBossEntity.createAttributes().m_22265_());
            // BUZZVILLAGER_BOSS is registered only under "buzzvillager_boss", with no alias.
            event.put(BUZZVILLAGER_BOSS.get(), BuzzvillagerBossEntity.createAttributes().m_22265_());
            // GIGA_TOE_BOSS is the type built with 1.2 and 3.8 instead of the shared 0.6 and 1.95.
            // Its attribute set still comes from its own createAttributes, like the others.
            event.put(GIGA_TOE_BOSS.get(), GigaToeBossEntity.createAttributes().m_22265_());
            // ENTITY_DUMB_BOSS is the last MONSTER type. The mosquito entry after it is a CREATURE
            // and is reached through its SIVRISINEK alias, the same handle as MOSQUITO.
            event.put(ENTITY_DUMB_BOSS.get(), EntityDumbBossEntity.createAttributes().m_22265_());
            
            // SIVRISINEK! 🦟💉
            event.put(SIVRISINEK.get(), SivriSinekEntity.createAttributes().m_22265_());
        }
    }
}
