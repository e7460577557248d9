// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Plain: keeps the mob's target while it is alive, within follow range and not a creative or spectator player. */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;

    protected TargetGoal(Mob mob) {
        this.f_26135_ = mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); }

    protected boolean standinValid(LivingEntity t) {
        if (t == null || !t.m_6084_() || t == f_26135_ || t.m_9236_() != f_26135_.m_9236_()) return false;
        if (t instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return f_26135_.m_20280_(t) <= m_7623_() * m_7623_();
    }

    /**
     * Minecraft's version also drops a target on the mob's own team.
     */
    @Override
    public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_();
        return standinValid(t);
    }

    @Override public void m_8041_() { f_26135_.m_6710_(null); }
}
