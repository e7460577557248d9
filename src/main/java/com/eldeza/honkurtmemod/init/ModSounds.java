/*
 * Registers the mod's sound events with a Forge deferred register under the honkurtmemod
 * namespace, one RegistryObject per sound. Each supplier builds its event from a ResourceLocation
 * whose path repeats the registry name. None of the suppliers runs until register attaches
 * SOUND_EVENTS to the event bus.
 */
package com.eldeza.honkurtmemod.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Uses the same honkurtmemod namespace as the item registers; a sound registered as
     * "keko_music" gets the id honkurtmemod:keko_music.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "honkurtmemod");

    /**
     * The ResourceLocation passed to m_262824_ uses the same namespace and path as the registry
     * entry, so the event's location and its registry id are both honkurtmemod:keko_music;
     * renaming one without the other makes them differ.
     */
    public static final RegistryObject<SoundEvent> KEKO_MUSIC = SOUND_EVENTS.register("keko_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "keko_music")));

    public static final RegistryObject<SoundEvent> LOVE_MUSIC = SOUND_EVENTS.register("love_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "love_music")));

    public static final RegistryObject<SoundEvent> FART_SOUND = SOUND_EVENTS.register("fart_sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "fart_sound")));

    public static final RegistryObject<SoundEvent> TUKURME_SOUND = SOUND_EVENTS.register("tukurme_sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "tukurme_sound")));

    public static final RegistryObject<SoundEvent> BOSS_MUSIC = SOUND_EVENTS.register("boss_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "boss_music")));

    public static final RegistryObject<SoundEvent> HORROR_MUSIC = SOUND_EVENTS.register("horror_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "horror_music")));

    public static final RegistryObject<SoundEvent> DREAMING_MUSIC = SOUND_EVENTS.register("dreaming_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "dreaming_music")));

    public static final RegistryObject<SoundEvent> LOVE_BASS_MUSIC = SOUND_EVENTS.register("love_bass_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "love_bass_music")));

    public static final RegistryObject<SoundEvent> KISS_SOUND = SOUND_EVENTS.register("kiss_sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "kiss_sound")));

    public static final RegistryObject<SoundEvent> DOLUNAY_MUSIC = SOUND_EVENTS.register("dolunay_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "dolunay_music")));

    public static final RegistryObject<SoundEvent> SCREAMS_SOUND = SOUND_EVENTS.register("screams_sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "screams_sound")));

    public static final RegistryObject<SoundEvent> ARAB_MUSIC = SOUND_EVENTS.register("arab_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "arab_music")));

    public static final RegistryObject<SoundEvent> GIGA_MUSIC = SOUND_EVENTS.register("giga_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "giga_music")));

    /**
     * Every entry from here down follows the same pattern; a new sound needs the register name and
     * the location path kept identical, as in each pair above.
     */
    public static final RegistryObject<SoundEvent> MOSQUITO_SAD = SOUND_EVENTS.register("mosquito_sad",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "mosquito_sad")));
    public static final RegistryObject<SoundEvent> HOMELANDER_THEME = SOUND_EVENTS.register("homelander_theme",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "homelander_theme")));

    public static final RegistryObject<SoundEvent> MOSQUITO_SCREAM = SOUND_EVENTS.register("mosquito_scream",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "mosquito_scream")));

    public static final RegistryObject<SoundEvent> DEATH_SCREAM = SOUND_EVENTS.register("death_scream",
            () -> SoundEvent.m_262824_(new ResourceLocation("honkurtmemod", "death_scream")));

    /**
     * Attaches SOUND_EVENTS to the given bus; until this runs, get() on any field above fails
     * because none of the sound events has been created yet.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
