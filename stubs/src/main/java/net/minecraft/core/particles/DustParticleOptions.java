// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (plain, for running the mod without the game; not the real class).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;
    public DustParticleOptions(Vector3f color, float scale) { this.color = new Vector3f(color); this.scale = scale; }
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.STANDIN_DUST; }
    public Vector3f m_252837_() { return new Vector3f(color); }
    public float m_175813_() { return scale; }
}
