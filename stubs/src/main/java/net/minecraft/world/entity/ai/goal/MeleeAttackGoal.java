// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Plain: while the target is alive, records a move toward it; within reach (2 blocks plus half
 *  of both widths) the mob hits it once every attack interval. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int ticksUntilNextAttack;

    /**
     * followingTargetEvenIfNotSeen is ignored here.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob; this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && !(t instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
        ticksUntilNextAttack = 0;
    }

    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30f, 30f);
        mob.m_21573_().m_5624_(t, speed);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = 2.0 + (mob.m_20205_() + t.m_20205_()) / 2.0;
        if (ticksUntilNextAttack <= 0 && mob.m_20280_(t) <= reach * reach) {
            ticksUntilNextAttack = m_25566_();
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(t);
        }
    }

    protected int m_25566_() { return 20; }
}
