// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Plain: no path finding. moveTo records the destination (and the entity followed) and the speed; each tick the mob steps straight toward it. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    public Vec3 standinDestination;
    public Entity standinFollowed;
    public double standinSpeed;
    protected boolean canFloat;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    /**
     * Always true; Minecraft's returns false when no path is found.
     */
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

    /** One step straight toward the destination at speed x MOVEMENT_SPEED blocks per tick; done on arrival. */
    public void standinTick() {
        if (standinDestination == null) return;
        if (standinFollowed != null) standinDestination = standinFollowed.m_20182_();
        Vec3 d = standinDestination.m_82546_(mob.m_20182_());
        // Only horizontal steps are taken.
        d = new Vec3(d.f_82479_, 0, d.f_82481_);
        double dist = d.m_82553_();
        if (dist < (standinFollowed != null ? 1.5 : 0.5)) { m_26573_(); return; }
        double step = Math.min(dist, standinSpeed * mob.m_21133_(Attributes.f_22279_));
        mob.standinMove(d.m_82490_(step / dist));
        mob.m_146922_((float) Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90f);
    }
}
