package com.eldeza.honkurtmemod.entity;

import com.eldeza.honkurtmemod.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dayı's green vomit: a thrown slime ball that breaks on its first hit and despawns on its own if
 * it hits nothing.
 */
public class VomitProjectileEntity extends ThrowableItemProjectile {
    /**
     * Counted on both sides, but only the server removes it, on the 61st update.
     */
    private int lifetime = 0;

    public VomitProjectileEntity(EntityType<? extends VomitProjectileEntity> type, Level level) {
        super(type, level);
    }

    public VomitProjectileEntity(Level level, LivingEntity shooter, LivingEntity target) {
        super(ModEntities.VOMIT_PROJECTILE.get(), shooter, level);
        // Launched from the mouth toward 65% of the target's height.
        Vec3 start = new Vec3(shooter.m_20185_(), shooter.m_20188_() - 0.08D, shooter.m_20189_());
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.65D, 0.0D);
        Vec3 dir = targetPos.m_82546_(start).m_82541_();

        // A stream, so each shot scatters a little more than a tea glass.
        double spreadX = (level.f_46441_.m_188500_() - 0.5D) * 0.16D;
        double spreadY = (level.f_46441_.m_188500_() - 0.5D) * 0.10D;
        double spreadZ = (level.f_46441_.m_188500_() - 0.5D) * 0.16D;
        // The spread is at most ±0.08 on X and Z and ±0.05 on Y before renormalizing. The speed is
        // always 0.7 whatever the distance.
        this.m_20256_(dir.m_82520_(spreadX, spreadY, spreadZ).m_82541_().m_82490_(0.7D));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42518_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifetime++;

        // The client side only trails particles and returns.
        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(ParticleTypes.f_123753_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    0.0D, 0.0D, 0.0D);
            return;
        }

        if (lifetime > 60) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // The shooter is never hit by its own vomit.
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target && target != this.m_19749_()) {
            // Deals 2 damage, with this projectile and its shooter in the source. A non-living hit
            // or a hit on the shooter leaves it flying.
            target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), 2.0F);
            this.m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Any block hit ends it.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    protected float m_7139_() {
        return 0.02F;
    }
}
