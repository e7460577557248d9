// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;

/** Plain: when the mob is hurt by another living entity (a new hurt time), that attacker becomes its target. */
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    /**
     * Minecraft skips attackers of these classes; here they are ignored.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignored) { super(mob); }

    @Override
    public boolean m_8036_() {
        return f_26135_.m_21213_() != timestamp && standinValid(f_26135_.m_21188_());
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        timestamp = f_26135_.m_21213_();
    }
}
