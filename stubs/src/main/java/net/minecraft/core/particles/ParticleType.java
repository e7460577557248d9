// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType (plain, for running the mod without the game; not the real class).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    /** Stand-in: the registry id (vanilla types get it from ParticleTypes). */
    public ResourceLocation standinId;
    @Override public String toString() { return String.valueOf(standinId); }
}
