// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableProjectile (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected float m_7139_() { return 0.03F; }

    /** Gravity, then the hit test along this tick's move (position += motion follows in the host's
     *  tick): the nearest entity whose box the segment crosses, else a colliding block at the end. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // No drag; the game scales motion by 0.99, 0.8 in water.
        Vec3 v = m_20184_().m_82520_(0, -m_7139_(), 0);
        m_20256_(v);
        Vec3 from = m_20182_(), to = from.m_82549_(v);
        HitResult hit = null;
        double best = Double.MAX_VALUE;
        AABB sweep = new AABB(Math.min(from.f_82479_, to.f_82479_), Math.min(from.f_82480_, to.f_82480_), Math.min(from.f_82481_, to.f_82481_),
                Math.max(from.f_82479_, to.f_82479_), Math.max(from.f_82480_, to.f_82480_), Math.max(from.f_82481_, to.f_82481_)).m_82400_(2.0);
        for (Entity e : m_9236_().m_45933_(this, sweep)) {
            if (!m_5603_(e)) continue;
            var at = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent() && from.m_82557_(at.get()) < best) { best = from.m_82557_(at.get()); hit = new EntityHitResult(e, at.get()); }
        }
        if (hit == null) {
            // Only the end block counts; the game clips along the whole move.
            BlockPos pos = new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_));
            if (m_9236_().m_8055_(pos).standinBlocksMotion()) hit = new BlockHitResult(to, pos, false);
        }
        if (hit != null) m_6532_(hit);
    }
}
