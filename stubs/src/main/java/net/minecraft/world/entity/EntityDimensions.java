// Stand-in for Minecraft's net.minecraft.world.entity.EntityDimensions (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_, f_20378_; // width, height
    public final boolean f_20379_; // fixed (does not scale)

    public EntityDimensions(float width, float height, boolean fixed) { this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed; }

    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }

    public EntityDimensions m_20388_(float factor) { return f_20379_ || factor == 1.0F ? this : m_20395_(f_20377_ * factor, f_20378_ * factor); }
}
