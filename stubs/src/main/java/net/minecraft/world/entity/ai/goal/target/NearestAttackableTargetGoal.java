// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Plain: picks the nearest entity of the class within follow range that passes the filter (and, if asked, that the mob can see). */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> type;
    private final boolean mustSee;
    @Nullable private final Predicate<LivingEntity> filter;
    @Nullable private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, mustSee, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, @Nullable Predicate<LivingEntity> filter) {
        super(mob);
        this.type = type; this.mustSee = mustSee; this.filter = filter;
    }

    /**
     * Minecraft's version searches only on random ticks, about one in ten; this one searches on
     * every check.
     */
    @Override
    public boolean m_8036_() {
        found = null;
        double best = Double.MAX_VALUE;
        for (T e : f_26135_.m_9236_().m_45976_(type, f_26135_.m_20191_().m_82400_(m_7623_()))) {
            if (!standinValid(e) || (filter != null && !filter.test(e)) || (mustSee && !f_26135_.m_142582_(e))) continue;
            double d = f_26135_.m_20280_(e);
            if (d < best) { best = d; found = e; }
        }
        return found != null;
    }

    @Override public void m_8056_() { f_26135_.m_6710_(found); }
}
