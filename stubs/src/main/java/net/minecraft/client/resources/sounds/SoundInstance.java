// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (plain, for running the mod without the game; not the real class).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();
    SoundSource m_8070_();
    boolean m_7775_();
}
