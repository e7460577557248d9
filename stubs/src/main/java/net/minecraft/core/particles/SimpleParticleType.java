// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (plain, for running the mod without the game; not the real class).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType m_6012_() { return this; }
}
