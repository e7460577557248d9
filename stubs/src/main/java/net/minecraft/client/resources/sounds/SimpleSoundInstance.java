// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (plain, for running the mod without the game; not the real class).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    public final ResourceLocation location;
    public final SoundSource source;
    public final float volume, pitch;
    public final boolean looping;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, boolean looping) {
        this.location = location; this.source = source; this.volume = volume; this.pitch = pitch; this.looping = looping;
    }

    /** A non-positional, non-looping sound on the master channel (menu/UI sounds, the mod's music). */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, false);
    }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public SoundSource m_8070_() { return source; }
    @Override public boolean m_7775_() { return looping; }
    @Override public String toString() { return "Sound[" + location + ", " + source + ", vol " + volume + ", pitch " + pitch + (looping ? ", looping]" : "]"); }
}
