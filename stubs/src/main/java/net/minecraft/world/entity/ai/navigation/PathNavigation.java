// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Plain: no path finding. moveTo records the destination (and the entity followed) and the speed. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    public Vec3 standinDestination;
    public Entity standinFollowed;
    public double standinSpeed;
    protected boolean canFloat;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        standinDestination = new Vec3(x, y, z); standinFollowed = null; standinSpeed = speed;
        return true;
    }

    public boolean m_5624_(Entity e, double speed) {
        standinDestination = e.m_20182_(); standinFollowed = e; standinSpeed = speed;
        return true;
    }

    public void m_26573_() { standinDestination = null; standinFollowed = null; }

    public boolean m_26571_() { return standinDestination == null; }

    public void m_7008_(boolean b) { canFloat = b; }
}
