/*
 * A projectile fired from one living entity toward another. It travels at a fixed velocity chosen
 * once with random aim error and trails particles. It damages and knocks back the first living
 * entity it touches other than its owner. The shooter/target constructor computes flightVelocity,
 * and the server tick writes it back as the motion each tick. The client tick only spawns local
 * particles. Block hits end the projectile, and otherwise it is removed once lifetime passes 70.
 */
package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SpitProjectileEntity extends ThrowableItemProjectile {
    /**
     * Stays zero when built through the type-only constructor, and in that case the server tick
     * never rewrites the motion.
     */
    private Vec3 flightVelocity = Vec3.f_82478_;
    private int lifetime = 0;

    public SpitProjectileEntity(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SpitProjectileEntity(Level level, LivingEntity shooter, LivingEntity target) {
        super(ModEntities.SPIT_PROJECTILE.get(), shooter, level);
        // Aims from 0.12 below the shooter's eye height toward a point 65% of the way up the
        // target's height.
        Vec3 start = new Vec3(shooter.m_20185_(), shooter.m_20188_() - 0.12D, shooter.m_20189_());
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.65D, 0.0D);
        Vec3 baseDir = targetPos.m_82546_(start).m_82541_();

        // About 45% of shots deliberately miss to one side. The rest get only a ±0.04 jitter on
        // each axis.
        boolean intentionalMiss = level.f_46441_.m_188501_() < 0.45F;
        double spreadY = (level.f_46441_.m_188500_() - 0.5D) * 0.08D;
        double spreadX;
        double spreadZ;

        if (intentionalMiss) {
            // Deflect sideways, perpendicular to the aim direction
            double sideSign = level.f_46441_.m_188499_() ? 1.0D : -1.0D;
            double sideOffset = 0.22D + level.f_46441_.m_188500_() * 0.18D;
            // (-z, x) is perpendicular to (x, z) in the horizontal plane. For example, baseDir (1,
            // 0, 0) with sign +1 and offset 0.3 becomes (1, y, 0.3), which normalizes to about 17°
            // off the aim line.
            spreadX = -baseDir.f_82481_ * sideSign * sideOffset;
            spreadZ = baseDir.f_82479_ * sideSign * sideOffset;
        } else {
            spreadX = (level.f_46441_.m_188500_() - 0.5D) * 0.08D;
            spreadZ = (level.f_46441_.m_188500_() - 0.5D) * 0.08D;
        }

        // Normalizing again means every shot moves at exactly 0.82 blocks per tick, whatever the
        // spread.
        this.flightVelocity = baseDir.m_82520_(spreadX, spreadY, spreadZ).m_82541_().m_82490_(0.82D);
        this.m_20256_(this.flightVelocity);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42535_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts ticks on both sides, but only the server branch reaches the removal check below.
        lifetime++;

        // On the client, three particles are placed within ±0.075 of the position, then it
        // returns.
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 3; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123764_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.15D,
                        this.m_20186_() + (this.f_19796_.m_188500_() - 0.5D) * 0.15D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.15D,
                        0.0D, 0.0D, 0.0D);
            }
            return;
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Keep a constant velocity each tick
            if (flightVelocity.m_82556_() > 0.001D) {
                this.m_20256_(flightVelocity);
                this.f_19812_ = true;
            }

            serverLevel.m_8767_(ParticleTypes.f_123764_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    4, 0.06D, 0.06D, 0.06D, 0.01D);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0.03D, 0.03D, 0.03D, 0.0D);
        }

        // Removal happens on tick 71, roughly 71 × 0.82 ≈ 58 blocks away.
        if (lifetime > 70) {
            this.m_146870_();
        }
    }

    private void applySpitHit(LivingEntity target) {
        // Hitting the owner does nothing.
        if (target == this.m_19749_()) {
            return;
        }

        target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), 3.0F);

        // The knockback follows the spit's own motion. If that is nearly zero it falls back to the
        // direction from owner to target, and if there is no owner the direction stays as it is.
        Vec3 dir = this.m_20184_();
        if (dir.m_82556_() < 0.001D && this.m_19749_() != null) {
            dir = target.m_20182_().m_82546_(this.m_19749_().m_20182_());
        }

        Vec3 horiz = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_).m_82541_();
        // Only the horizontal direction is kept: 0.55 outward plus a fixed 0.22 upward, added on
        // top of the target's current motion.
        Vec3 knock = horiz.m_82490_(0.55D).m_82520_(0.0D, 0.22D, 0.0D);
        target.m_20256_(target.m_20184_().m_82549_(knock));
        target.f_19864_ = true;

        if (target instanceof ServerPlayer sp) {
            // Players are sent their new motion directly so the push shows up right away.
            sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Only runs on the server. Non-living entities and the owner are ignored, so the
        // projectile keeps flying through them.
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target && target != this.m_19749_()) {
            applySpitHit(target);
            this.m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        this.m_146870_();
    }

    @Override
    protected float m_7139_() {
        // Returns zero, which together with the velocity rewrite in m_8119_ keeps the flight path
        // straight.
        return 0.0F;
    }
}
