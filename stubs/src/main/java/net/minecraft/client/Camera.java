// Stand-in for Minecraft's net.minecraft.client.Camera (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;

    protected void m_90584_(double x, double y, double z) { position = new Vec3(x, y, z); }
    protected void m_90572_(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
}
