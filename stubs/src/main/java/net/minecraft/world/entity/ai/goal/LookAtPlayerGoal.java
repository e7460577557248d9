// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Plain: while an entity of the class is within the distance, the mob's look control records it. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this.mob = mob; this.lookAtType = type; this.lookDistance = distance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    /**
     * Minecraft's version starts only on about 2% of checks and stops after a random look time.
     * This one starts whenever a target is in range.
     */
    @Override
    public boolean m_8036_() {
        lookAt = null;
        double best = (double) lookDistance * lookDistance;
        for (LivingEntity e : mob.m_9236_().m_45976_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance))) {
            double d = mob.m_20280_(e);
            if (e != mob && e.m_6084_() && d <= best) { best = d; lookAt = e; }
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= (double) lookDistance * lookDistance;
    }

    @Override public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt != null) mob.m_21563_().m_24950_(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_(), 10f, 40f);
    }
}
