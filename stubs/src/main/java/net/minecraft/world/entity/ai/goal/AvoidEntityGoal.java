// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.AvoidEntityGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Plain: while an entity of the class is within the distance, records a move 8 blocks away from it
 *  (sprint speed when closer than 7 blocks). */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed, sprintSpeed;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob; this.avoidClass = avoidClass; this.maxDist = maxDist;
        this.walkSpeed = walkSpeed; this.sprintSpeed = sprintSpeed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        toAvoid = null;
        double best = (double) maxDist * maxDist;
        for (T e : mob.m_9236_().m_45976_(avoidClass, mob.m_20191_().m_82377_(maxDist, 3.0, maxDist))) {
            if (e == mob || !e.m_6084_() || (e instanceof Player p && (p.m_7500_() || p.m_5833_()))) continue;
            double d = mob.m_20280_(e);
            if (d <= best) { best = d; toAvoid = e; }
        }
        return toAvoid != null;
    }

    @Override
    public boolean m_8045_() {
        // The game continues until its path is done; here, while the entity stays alive and within
        // range.
        return toAvoid != null && toAvoid.m_6084_() && mob.m_20280_(toAvoid) <= (double) maxDist * maxDist;
    }

    @Override public void m_8056_() { flee(); }
    /**
     * Unlike the game, the flee target is recomputed every tick, not only the speed.
     */
    @Override public void m_8037_() { flee(); }
    @Override public void m_8041_() { toAvoid = null; mob.m_21573_().m_26573_(); }

    private void flee() {
        double dx = mob.m_20185_() - toAvoid.m_20185_(), dz = mob.m_20189_() - toAvoid.m_20189_();
        double len = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));
        double speed = mob.m_20280_(toAvoid) < 49.0 ? sprintSpeed : walkSpeed;
        mob.m_21573_().m_26519_(mob.m_20185_() + dx / len * 8, mob.m_20186_(), mob.m_20189_() + dz / len * 8, speed);
    }
}
